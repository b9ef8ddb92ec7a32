/*
 * Places ad views over the game activity and relays ad events from adapters to native code. Each
 * add method returns without doing anything if the activity from PluginWrapper is finishing or, on
 * API 17 and later, destroyed. If the activity's content view is a FrameLayout, the ad is wrapped
 * in a transparent RelativeLayout, inserted at child index 1 and positioned by gravity and
 * margins. Otherwise the ad is added directly to the WindowManager as a non-focusable panel,
 * positioned by gravity and x/y offsets. removeView undoes either path. The result methods post to
 * the GL thread, where the adapter's class name, with dots turned to slashes, identifies the
 * sender to native code.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class AdsWrapper {
	/**
	 * Ad type codes passed as the adType argument of onAlnoliaAdsResult.
	 */
	public static final int TYPE_BANNER = 0;
	public static final int TYPE_RECTANGLE = 1;
	public static final int TYPE_INTERESTITIAL = 2;

	/**
	 * Result codes passed to native code with each callback. Renumbering them changes the values
	 * native code receives.
	 */
	public static final int RESULT_CODE_AdsReceived = 0;
	public static final int RESULT_CODE_AdsShown = 1;
	public static final int RESULT_CODE_AdsDismissed = 2;
	
	public static final int RESULT_CODE_PointsSpendSucceed = 3;
	public static final int RESULT_CODE_PointsSpendFailed = 4;
	
	public static final int RESULT_CODE_NetworkError = 5;
	public static final int RESULT_CODE_UnknownError = 6;

	public static final int RESULT_CODE_ConnectSuccess = 7;
	public static final int RESULT_CODE_ConnectFailure = 8;
	public static final int RESULT_CODE_OnRewarded = 9;
	public static final int RESULT_CODE_OnVideoSkipped = 10;
	
	/**
	 * Position codes handled by both setPosition overloads. Any other value leaves the layout
	 * params at their defaults.
	 */
	public static final int POS_CENTER = 0;
	public static final int POS_TOP = 1;
	public static final int POS_TOP_LEFT = 2;
	public static final int POS_TOP_RIGHT = 3;
	public static final int POS_BOTTOM = 4;
	public static final int POS_BOTTOM_LEFT = 5;
	public static final int POS_BOTTOM_RIGHT = 6;

	/**
	 * Adds an ad at a preset position with no offset. The ad fills its wrapper, and the wrapper
	 * wraps its content.
	 */
	public static void addAdView(View adViewInternal, int pos) {
		Activity activity = (Activity) PluginWrapper.getContext();

		boolean isDestroyed = false;

		// isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isDestroyed = activity.isDestroyed();
		}

		if (isDestroyed || activity.isFinishing()) {
			return;
		} else {
			Activity cocos2dxActivity = (Activity) PluginWrapper.getContext();
			View gameView = cocos2dxActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			boolean isGameViewFrameLayout = (gameView instanceof FrameLayout);
			if (isGameViewFrameLayout)
			{
				FrameLayout gameFrame = ((FrameLayout) gameView);

				RelativeLayout relLayout = new RelativeLayout(adViewInternal.getContext());
				relLayout.setBackgroundColor(PluginWrapper.getContext().getResources().getColor(android.R.color.transparent));

				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				relLayout.addView(adViewInternal, adParams);

				FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				setPosition(params, pos, 0, 0);
				// Index 1 puts the wrapper right after the frame's first child, so it draws above
				// that child and below any later ones. The frame must already hold at least one
				// child, or addView throws.
				gameFrame.addView(relLayout, 1, params);
			}
			else
			{
				// Used when the content view is not a FrameLayout: the ad view itself becomes a
				// panel window. FLAG_NOT_FOCUSABLE leaves key input with the game window.
				WindowManager wm = (WindowManager) PluginWrapper.getContext().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams wma = new WindowManager.LayoutParams();
				wma.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				wma.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				wma.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				wma.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				setPosition(wma, pos, 0, 0);

				wm.addView(adViewInternal, wma);
			}
		}
	}

	/**
	 * Takes the same two paths as addAdView, but the ad keeps its own wrap-content size inside the
	 * wrapper, and the caller's margins are passed on to setPosition.
	 */
	public static void alnoliaBannerAdView(View adViewInternal ,int pos,int marginX,int marginY) {
		
		Activity activity = (Activity) PluginWrapper.getContext();

		boolean isDestroyed = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isDestroyed = activity.isDestroyed();
		}

		if (isDestroyed || activity.isFinishing()) {
			return;
		} else {
			Activity cocos2dxActivity = (Activity) PluginWrapper.getContext();
			View gameView = cocos2dxActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			boolean isGameViewFrameLayout = (gameView instanceof FrameLayout);
			if (isGameViewFrameLayout)
			{
				FrameLayout gameFrame = ((FrameLayout) gameView);

				RelativeLayout relLayout = new RelativeLayout(adViewInternal.getContext());
				relLayout.setBackgroundColor(PluginWrapper.getContext().getResources().getColor(android.R.color.transparent));

				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relLayout.addView(adViewInternal, adParams);

				FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);

				setPosition(params, pos,marginX,marginY);
				gameFrame.addView(relLayout, 1, params);
			}
			else
			{
				WindowManager wm = (WindowManager) PluginWrapper.getContext().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams wma = new WindowManager.LayoutParams();
				wma.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				wma.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				wma.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				wma.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				 setPosition(wma, pos,marginX,marginY);

				
				wm.addView(adViewInternal, wma);
			}
		}
	}
	/**
	 * Sizes the ad slot to newWidth by newHeight pixels and scales the ad to fit, treating
	 * originalWidth and originalHeight as the ad's size in dp.
	 */
	@SuppressLint("NewApi")
	public static void alnoliaRectangleAdView(View adViewInternal, int originalWidth, int originalHeight,int newWidth ,int newHeight,int pos,int marginX,int marginY) {
		
		Activity activity = (Activity)PluginWrapper.getContext();
	   
		boolean isDestroyed = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isDestroyed = activity.isDestroyed();
		   }
	   
		if (isDestroyed || activity.isFinishing()) {
			return;
		}else{
			Context mContext = PluginWrapper.getContext();
			Activity cocos2dxActivity = (Activity) PluginWrapper.getContext();
			View gameView = cocos2dxActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			boolean isGameViewFrameLayout = (gameView instanceof FrameLayout);
			if (isGameViewFrameLayout)
			{
				RelativeLayout relLayout = new RelativeLayout(adViewInternal.getContext());
				relLayout.setBackgroundColor(PluginWrapper.getContext().getResources().getColor(android.R.color.transparent));

				RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				relLayout.addView(adViewInternal, relParams);

				FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(
						newWidth,
						newHeight);

				setPosition(params, pos,marginX,marginY);
				FrameLayout gameFrame = ((FrameLayout) gameView);
				gameFrame.addView(relLayout, 1, params);
			}
			else
			{
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams wma = new WindowManager.LayoutParams();
				wma.width = newWidth;
				wma.height = newHeight;
				wma.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				wma.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				setPosition(wma, pos,marginX,marginY);
				wm.addView(adViewInternal, wma);
			}

			// setScaleX and setScaleY exist from API 11. The smaller of the two pixel ratios is
			// used so the whole ad fits. Example: a 300x250 dp ad at density 2 is 600x500 px, and
			// a 450x500 slot gives scaleX 0.75, scaleY 1.0 and scale 0.75, applied around the
			// view's default centre pivot.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				float scaleX = (float)newWidth  / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalWidth  , mContext.getResources().getDisplayMetrics()); 
				float scaleY = (float)newHeight / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalHeight , mContext.getResources().getDisplayMetrics()); 
				float scale  = Math.min(scaleX, scaleY);
				adViewInternal.setScaleX(scale);
				adViewInternal.setScaleY(scale);
			}
		}
	}

	/**
	 * Uses the same layout as the rectangle method above and differs only in the scaling block at
	 * its end.
	 */
	public static void vmaxRectangleView(View adViewInternal, int originalWidth, int originalHeight,int newWidth ,int newHeight,int pos,int marginX,int marginY) {
		
		Activity activity = (Activity)PluginWrapper.getContext();
	   
		boolean isDestroyed = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isDestroyed = activity.isDestroyed();
		   }
	   
		if (isDestroyed || activity.isFinishing()) {
			return;
		}else{
			Context mContext = PluginWrapper.getContext();
			Activity cocos2dxActivity = (Activity) PluginWrapper.getContext();
			View gameView = cocos2dxActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			boolean isGameViewFrameLayout = (gameView instanceof FrameLayout);
			if (isGameViewFrameLayout)
			{
				RelativeLayout relLayout = new RelativeLayout(adViewInternal.getContext());
				relLayout.setBackgroundColor(PluginWrapper.getContext().getResources().getColor(android.R.color.transparent));

				RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				relLayout.addView(adViewInternal, relParams);

				FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(
						newWidth,
						newHeight);

				setPosition(params, pos,marginX,marginY);
				FrameLayout gameFrame = ((FrameLayout) gameView);
				gameFrame.addView(relLayout, 1, params);
			}
			else
			{
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams wma = new WindowManager.LayoutParams();
				wma.width = newWidth;
				wma.height = newHeight;
				wma.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				wma.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				setPosition(wma, pos,marginX,marginY);
				wm.addView(adViewInternal, wma);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				float scaleX = (float)newWidth  / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalWidth  , mContext.getResources().getDisplayMetrics()); 
				float scaleY = (float)newHeight / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalHeight , mContext.getResources().getDisplayMetrics());
				float scale  = Math.min(scaleX, scaleY);
				// only scale up, anchored at the top-left corner
				adViewInternal.setPivotX(0);
				adViewInternal.setPivotY(0);
				// Example: a 320x50 dp ad at density 1.5 is 480x75 px. A 720x112 slot gives
				// min(1.5, 1.493), about 1.49, so the ad grows. A 400x60 slot gives 0.8, so the
				// view keeps its natural size.
				if(scale > 1) {
					adViewInternal.setScaleX(scale);
					adViewInternal.setScaleY(scale);
				}
			}
		}
	}
	
	 /**
	  * Except in the centre case, positive marginX moves the view right and positive marginY moves
	  * it down. That is why right and bottom margins are negated. Example: POS_BOTTOM_RIGHT with
	  * (10, 20) gives rightMargin -10 and bottomMargin -20.
	  */
	 private static void setPosition(FrameLayout.LayoutParams params, int pos,int marginX,int marginY) {
			switch ( pos) {
				case POS_CENTER:
					
					// When centring, FrameLayout adds leftMargin and subtracts bottomMargin, so
					// here positive marginX moves the view right but positive marginY moves it up.
					params.setMargins(marginX, 0, 0, marginY);
					params.gravity = Gravity.CENTER;
					break;
				case POS_TOP:
					params.topMargin = marginY;
					params.leftMargin =marginX;
					params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
					break;
				case POS_TOP_LEFT:
					params.leftMargin = marginX;
					params.topMargin  = marginY;
					params.gravity = Gravity.LEFT|Gravity.TOP;
					break;
				case POS_TOP_RIGHT:
					params.rightMargin =-marginX;
					params.topMargin = marginY;
					params.gravity = Gravity.RIGHT|Gravity.TOP;
					break;
				case POS_BOTTOM:
					
					params.leftMargin = marginX;
					params.bottomMargin =-marginY;
					params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
					break;
				case POS_BOTTOM_LEFT:
					
					params.leftMargin = marginX;
					params.bottomMargin = -marginY;
					params.gravity = Gravity.LEFT|Gravity.BOTTOM;
					break;
				case POS_BOTTOM_RIGHT:
			     
					params.rightMargin = -marginX;
					params.bottomMargin = -marginY;
					params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
					break;
				default:
					break;
			}
		}
	 
	 /**
	  * For left, right, top and bottom gravity, x and y are offsets inward from that edge. The
	  * right and bottom cases negate the caller's value so that positive marginX still moves right
	  * and positive marginY still moves down.
	  */
	 private static void setPosition(WindowManager.LayoutParams params, int pos,int marginX,int marginY) {
		switch ( pos) {
			case POS_CENTER:
				params.x = marginX;
				params.y = marginY;
				params.gravity = Gravity.CENTER;
				break;
			case POS_TOP:
				params.x = marginX;
				params.y = marginY;
				params.gravity = Gravity.TOP;
				break;
			case POS_TOP_LEFT:
				params.x = marginX;
				params.y  = marginY;
				params.gravity = Gravity.LEFT|Gravity.TOP;
				break;
			case POS_TOP_RIGHT:
				params.x =-marginX;
				params.y = marginY;
				params.gravity = Gravity.RIGHT|Gravity.TOP;
				break;
			case POS_BOTTOM:
				
				params.x = marginX;
				params.y =-marginY;
				params.gravity = Gravity.BOTTOM;
				break;
			case POS_BOTTOM_LEFT:
				
				params.x = marginX;
				params.y = -marginY;
				params.gravity = Gravity.LEFT|Gravity.BOTTOM;
				break;
			case POS_BOTTOM_RIGHT:
				
				params.x = -marginX;
				params.y = -marginY;
				params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Does nothing for a null view or one with no parent. On the FrameLayout path it removes the
	 * wrapper that holds the ad from the frame; otherwise it removes the ad's own window.
	 */
	public static void removeView(View adViewInternal) {
		if (adViewInternal != null && adViewInternal.getParent() != null) {
			Activity cocos2dxActivity = (Activity) PluginWrapper.getContext();
			View gameView = cocos2dxActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			boolean isGameViewFrameLayout = (gameView instanceof FrameLayout);
			if (isGameViewFrameLayout)
			{
				// Treats the ad's parent as the wrapper created by the add methods and detaches
				// that wrapper from its own parent.
				ViewGroup relLayout = (ViewGroup) adViewInternal.getParent();
				if (relLayout != null) {
					ViewGroup frameLayout = (ViewGroup) relLayout.getParent();
					if (frameLayout != null) {
						frameLayout.removeView(relLayout);
					}
				}
			}
			else
			{
				// Gets the WindowManager from the ad view's own context rather than from
				// PluginWrapper.
				WindowManager wma = (WindowManager)adViewInternal.getContext().getSystemService(Context.WINDOW_SERVICE);
				wma.removeView(adViewInternal);
			}

		}
	}

	/**
	 * The arguments are copied into finals for the runnable. On the GL thread an adapter such as
	 * AddTapjoy is identified as org/cocos2dx/plugin/AddTapjoy when passed to native code with the
	 * code and message.
	 */
	public static void onAdsResult(InterfaceAds adsAdapter, int ret, String msg) {
		final InterfaceAds curObj = adsAdapter;
		final int curCode = ret;
		final String curMsg = msg;
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String className = curObj.getClass().getName().replace('.', '/');
				nativeOnAdsResult(className, curCode, curMsg);
			}
		});
	}

	/**
	 * Works like onAdsResult but also carries the ad type and the ad unit id, in the same order as
	 * this method's parameters.
	 */
	public static void onAlnoliaAdsResult(InterfaceAds adsAdapter, int adType,int ret, String adUnitId,String msg ) {
		final InterfaceAds curObj = adsAdapter;
		final int curAdType = adType;
		final int curCode = ret;
		final String curMsg = msg;
		final String unitId = adUnitId;
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String className = curObj.getClass().getName().replace('.', '/');
				nativeOnAlnoliaAdsResult(className, curAdType, curCode,unitId ,curMsg );
			}
		});
	}
	
	/**
	 * Reports a points total to native code on the GL thread, identifying the adapter by its
	 * slash-separated class name.
	 */
	public static void onPlayerGetPoints(InterfaceAds adsAdapter, int points) {
		final InterfaceAds curAdapter = adsAdapter;
		final int curPoints = points;
		PluginWrapper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String className = curAdapter.getClass().getName()
						.replace('.', '/');
				nativeOnPlayerGetPoints(className, curPoints);
			}
		});
	}
	
	/**
	 * Implemented in native code and called only from the runnables posted to the GL thread above.
	 */
	private static native void nativeOnAdsResult(String className, int ret, String msg);
	private static native void nativeOnAlnoliaAdsResult(String className, int adType,int ret, String adUnitId, String msg);
	private static native void nativeOnPlayerGetPoints(String className, int points);
}
