/*
 * Runs on its own thread. It reads the URL, decodes it to a bitmap, caches it, and then posts the
 * result to the view's handler. There the image is set and the progress bar is hidden. If the
 * download or decoding fails, the bitmap stays null, so the spinner is still hidden and the image
 * is cleared.
 */
package com.alnolia.rummy.customviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.alnolia.util.ImageUtils;
import com.alnolia.util.Logger;

import java.io.InputStream;
import java.net.URL;

/** Downloads an ImageDisplayView's picture, keeps it in the cache and shows it in place of the spinner. */
class ImageDownloadThread extends Thread {
    private final ImageDisplayView view;
    private final String url;

    ImageDownloadThread(ImageDisplayView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(url).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The finally closes the stream even when decoding throws.
                in.close();
            }
            if (bitmap != null) {
                // The cache key is the URL with each slash made an underscore, so "a/b.png" is
                // stored as "a_b.png".
                ImageUtils.cacheBitmap(view.getContext(), url.replace('/', '_'), bitmap);
            }
        } catch (Exception e) {
            Logger.logWarning("Cannot download " + url + ": " + e);
        }
        final Bitmap image = bitmap;
        // The view changes are posted to the view's handler, because views may be changed only on
        // the UI thread.
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                view.imageView.setImageBitmap(image);
                view.progressBar.setVisibility(View.GONE);
            }
        });
    }
}
