/*
 * Loads and shows a Google Publisher interstitial, reporting every stage as TYPE_INTERESTITIAL
 * through AdsWrapper.onAlnoliaAdsResult. loadInterstitialAd must run before showAd. It builds a
 * fresh PublisherInterstitialAd with the same mediation extras and version targeting as the banner
 * path, attaches the listener and starts the load, and showAd then shows the ad only once it has
 * loaded.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.Map;

public class InterestialAd extends Adds{

	/**
	 * Hides the inherited adView field, so the inherited hideAds and setVisibility act on the
	 * base-class view and not on this interstitial.
	 */
	private PublisherInterstitialAd adView;
	
	public InterestialAd(AdDfp adDfp, Context mContext, String adUnitIdParam) {
		super(adDfp, mContext, adUnitIdParam);
	}

    /**
     * Public override; the new id is used by the next loadInterstitialAd, since the ad reads it
     * when it is created.
     */
    @Override
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void showAd() {
        try {
            // An ad that has not loaded yet is reported as dismissed. Calling showAd before any
            // loadInterstitialAd leaves adView null, and the resulting exception is reported as
            // UnknownError with "Showing Error".
            if(adView.isLoaded())
                adView.show();
            else
                AdsWrapper.onAlnoliaAdsResult(mAdapter, AdsWrapper.TYPE_INTERESTITIAL, AdsWrapper.RESULT_CODE_AdsDismissed, adUnitId, "Ad not loaded");
        } catch (Exception e) {
            AdsWrapper.onAlnoliaAdsResult(mAdapter, AdsWrapper.TYPE_INTERESTITIAL, AdsWrapper.RESULT_CODE_UnknownError, adUnitId, "Showing Error");
        }
    }

    public void loadInterstitialAd() {
		Bundle extrasForMediation = new Bundle();
		// Each call replaces the previous interstitial object, so the listener and showAd act on
		// the newest one.
		adView=new PublisherInterstitialAd(context);
		adView.setAdUnitId(adUnitId);


        HashMap<String , String> jsonMap = getMapData(data.getJsonMap());
        for (Map.Entry<String,String> entry : jsonMap.entrySet()) {
            extrasForMediation.putString(entry.getKey(), entry.getValue());
        }
        extrasForMediation.putString("version",getAppVersionName());

		PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder(); 
		adRequestBuilder.addTestDevice(testDeviceId);
        adRequestBuilder.addNetworkExtras(new AdMobExtras(extrasForMediation))
                .addNetworkExtrasBundle(InMobiAdapter.class, extrasForMediation)
                .addNetworkExtrasBundle(FacebookAdapter.class, extrasForMediation);
		adRequestBuilder.addCustomTargeting("version",getAppVersionName());
 		AdListener mAdListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                // The message text is the ad unit id of the loaded ad.
                AdsWrapper.onAlnoliaAdsResult(mAdapter, AdsWrapper.TYPE_INTERESTITIAL, AdsWrapper.RESULT_CODE_AdsReceived, adUnitId, adView.getAdUnitId());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The raw error code is appended to the message, so code 3 gives "Ad failed to
                // load, error code 3".
                AdsWrapper.onAlnoliaAdsResult(mAdapter, AdsWrapper.TYPE_INTERESTITIAL, AdsWrapper.RESULT_CODE_UnknownError, adUnitId, "Ad failed to load, error code " + errorCode);
            }

            public void onAdOpened() {
                super.onAdOpened();
                AdsWrapper.onAlnoliaAdsResult(mAdapter, AdsWrapper.TYPE_INTERESTITIAL, AdsWrapper.RESULT_CODE_AdsShown, adUnitId, adView.getAdUnitId());
            }
 
            @Override
            public void onAdClosed() {
                AdsWrapper.onAlnoliaAdsResult(mAdapter, AdsWrapper.TYPE_INTERESTITIAL, AdsWrapper.RESULT_CODE_AdsDismissed, adUnitId, adView.getAdUnitId());
            }
        };
        
        adView.setAdListener(mAdListener);
        try {
			adView.loadAd(adRequestBuilder.build());
		} catch (Exception e) {
            AdsWrapper.onAlnoliaAdsResult(mAdapter, AdsWrapper.TYPE_INTERESTITIAL, AdsWrapper.RESULT_CODE_UnknownError, adUnitId, adView.getAdUnitId());
        }
	}

}
