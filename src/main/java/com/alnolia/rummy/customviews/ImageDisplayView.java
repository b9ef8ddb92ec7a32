/*
 * Square tile that shows a bitmap fetched by URL, with a small centred spinner drawn over a
 * centred image. setImageUrl first looks in the local bitmap cache under a key made from the URL.
 * On a hit it shows the bitmap and hides the spinner. On a miss it clears the image, shows the
 * spinner and starts a download thread, giving it this view and the URL.
 */
package com.alnolia.rummy.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnolia.util.ImageUtils;
import com.alnolia.util.Logger;

public class ImageDisplayView extends RelativeLayout {
	ProgressBar progressBar;
	ImageView imageView;
	final Handler handler;

	public ImageDisplayView(Context context) {
		super(context);
		handler = new Handler();
		initViews(context);
	}

	public ImageDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
		initViews(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  // Both dimensions come from the height spec, and RelativeLayout is handed that spec for
	  // width and height as well, so the view is measured as a square sized by its height.
	  setMeasuredDimension(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	  super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}
	
	private void initViews(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The image is added first so the spinner, added next, draws above it.
		addView(imageView, imageParams);

		// defining layout for progress bar
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar, progressParams);
	}

	public void setImageUrl(final String url) {
		if (url != null && url.trim().length() != 0) {
			// The cache key is the URL with slashes turned into underscores, e.g. "img/a.png"
			// becomes "img_a.png".
			String fileName = url.replace('/', '_');
			Bitmap bitmap = ImageUtils.getCachedBitmap(getContext(), fileName);
			if (bitmap != null) {
				progressBar.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
			} else {						
				imageView.setImageBitmap(null);
				progressBar.setVisibility(View.VISIBLE);
				
				// download the image in the background
				ImageDownloadThread loadImageThread = new ImageDownloadThread(this, url);
				loadImageThread.start();
			}
		} else {
			// A null or blank URL leaves the spinner showing over an empty image.
			progressBar.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(null);
			Logger.logWarning("URL is not valid");
		}
	}
}
