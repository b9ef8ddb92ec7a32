/*
 * Stand-in for Google Mobile Ads' AdView in its pre-20 form (ad services are not rebuilt here).
 * loadAd answers on the main thread: with a unit id it shows a plain placeholder of the ad size
 * (in dp) and tells the listener the ad loaded; without one it tells it
 * ERROR_CODE_INVALID_REQUEST. Tapping the placeholder opens a plain full-screen page (the
 * listener hears opened) whose dismissal the listener hears as closed.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener = new AdListener() {
    };
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0, 90, 160));
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setOnClickListener(v -> open());
            addView(placeholder, new LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight())));
            adListener.onAdLoaded();
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void open() {
        Dialog page = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> page.dismiss());
        page.setContentView(text);
        page.setOnDismissListener(d -> adListener.onAdClosed());
        page.show();
        adListener.onAdOpened();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
