/*
 * Stand-in for ironSource's mediation SDK (ad services are not rebuilt here). init answers on the
 * main thread: with an app key a rewarded video is available, without one it is not, and the
 * listener hears which. showRewardedVideo puts up a plain full-screen placeholder (opened,
 * started); tapping it watches the video to the end (ended, rewarded with 1) and closes it;
 * dismissing it otherwise closes it with no reward. No placement is capped.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO }

    private static Activity sActivity;
    private static RewardedVideoListener sListener;
    private static boolean sAvailable;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sActivity = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            sAvailable = appKey != null && !appKey.isEmpty();
            if (sListener != null) {
                sListener.onRewardedVideoAvailabilityChanged(sAvailable);
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return sAvailable;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    public static void showRewardedVideo(String placementName) {
        if (!sAvailable) {
            sListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
            return;
        }
        RewardedVideoListener listener = sListener;
        Dialog dialog = new Dialog(sActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView video = new TextView(sActivity);
        video.setText("Video ad");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(120, 40, 150));
        video.setGravity(Gravity.CENTER);
        video.setOnClickListener(v -> {
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement(1));
            dialog.dismiss();
        });
        dialog.setContentView(video);
        dialog.setOnDismissListener(d -> listener.onRewardedVideoAdClosed());
        dialog.show();
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
    }

    public static void setDynamicUserId(String userId) {
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
