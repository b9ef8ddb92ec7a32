/*
 * Stand-in for Google Mobile Ads' AdListener in its pre-20 form (ad services are not rebuilt
 * here): an ad's events, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
