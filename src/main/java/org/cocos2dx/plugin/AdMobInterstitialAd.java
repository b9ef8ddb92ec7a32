/*
 * Thin wrapper that forwards unit id, listener, load and show to one InterstitialAd created for
 * the given context. Its loaded state is a separate flag that starts false, changes only through
 * setIsLoaded and is never read from the wrapped ad.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAd {
    private InterstitialAd mInterestialAd;
    private boolean mIsLoaded = false;

    public AdMobInterstitialAd(Context context){
        mInterestialAd = new InterstitialAd(context);
    }

    public void setAdUnitId(String adUnitId) {
        mInterestialAd.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        mInterestialAd.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        mInterestialAd.loadAd(adRequest);
    }

    public void show() {
        mInterestialAd.show();
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }
}
