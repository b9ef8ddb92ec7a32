/*
 * Shows a Google Publisher banner or fixed-size rectangle ad and reports each stage of its life
 * cycle through AdsWrapper.onAlnoliaAdsResult, along with the owning AdDfp. showAd picks the size
 * from data. Then, on the main thread, it replaces any current PublisherAdView and calls
 * bannerRectangleAdHelper, which builds the mediation extras and request, attaches the listener,
 * starts the load and adds the view to the layout. hideAds and setVisibility also run on the main
 * thread and act only while adView is set, and a failed load calls hideAds to remove the view.
 * testDeviceId and adUnitId are read when the request is built, so set them before showAd.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Adds {
    private String TAG = this.getClass().getSimpleName();

    /**
     * Passed as the first argument of every result report.
     */
    protected AdDfp mAdapter;
    protected String adUnitId;
    protected PublisherAdView adView;
    /**
     * Request settings read when an ad is shown: type, requested and required sizes, position,
     * margins and JSON extras; created empty in the constructor.
     */
    protected AddsData data;
    protected Activity activity;
    protected AdSize adSize;
    protected String testDeviceId;
    protected Context context;
    protected boolean adLoaded;

    protected Adds(AdDfp adDfp, Context context, String adUnitId) {
        mAdapter = adDfp;
        this.context=context;
        this.adUnitId = adUnitId;
        // The cast requires the context to be an Activity, and any other Context throws
        // ClassCastException here; the activity is later checked for destroyed or finishing before
        // the view is attached.
        activity=(Activity)context;
        data = new AddsData();
    }

    protected void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected String getAdUnitId() {
        return adUnitId;
    }

    protected void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void hideAds() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The view is removed from the layout before it is destroyed, and the field is
                // nulled so a repeated call or a later setVisibility does nothing.
                if (adView != null) {
                    AdsWrapper.removeView(adView);
                    adView.destroy();
                    adView = null;
                }

            }
        });

    }

    public void showAd() {
            // The size is fixed on the calling thread: TYPE_BANNER uses the standard banner size,
            // and any other type uses the requested width and height, so a request of 300 by 250
            // gives a 300x250 ad size.
            if(data.getType() == AdsWrapper.TYPE_BANNER){
                adSize = AdSize.BANNER;
            }else{
                adSize = new AdSize(data.getRequestWidth(), data.getRequestHeight());
            }
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each showAd discards the previous view, so this object keeps at most one ad view
                // in the layout.
                if (adView != null) {
                    AdsWrapper.removeView(adView);
                    adView.destroy();
                    adView = null;
                }
                adView = new PublisherAdView(context);
                adView.setAdUnitId(adUnitId);
                adView.setAdSizes(adSize);
                bannerRectangleAdHelper();
            }
        });
    }

    /**
     * Returns the app's versionName, or null when context is null or the package lookup fails; the
     * result is sent both as the version extra and as the version targeting value.
     */
    protected String getAppVersionName() {
            String versionName = null;
            if (context!= null) {

                try {
                    versionName = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return versionName;
    }

    /**
     * Runs on the main thread from showAd, after adView has been created and sized.
     */
    private void bannerRectangleAdHelper() {
        Bundle extrasForMediation = new Bundle();
        // Each JSON key becomes a string extra, and the version key is put afterwards, so it
        // overrides any version entry in the JSON map.
        HashMap<String, String> jsonMap = getMapData(data.getJsonMap());
        for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
            extrasForMediation.putString(entry.getKey(), entry.getValue());
        }
        extrasForMediation.putString("version", getAppVersionName());

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        // A null or empty id adds no test device.
        if(testDeviceId != null && !testDeviceId.isEmpty())
        adRequestBuilder.addTestDevice(testDeviceId);
        adRequestBuilder.addCustomTargeting("version",getAppVersionName());
        // The same bundle goes to AdMob and to the InMobi and Facebook mediation adapters.
        adRequestBuilder.addNetworkExtras(new AdMobExtras(extrasForMediation))
                .addNetworkExtrasBundle(InMobiAdapter.class, extrasForMediation)
                .addNetworkExtrasBundle(FacebookAdapter.class, extrasForMediation);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Any type other than TYPE_BANNER is reported as TYPE_RECTANGLE, here and in every
                // other callback.
                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType()==AdsWrapper.TYPE_BANNER?AdsWrapper.TYPE_BANNER:AdsWrapper.TYPE_RECTANGLE, AdsWrapper.RESULT_CODE_AdsReceived, adUnitId, "Ads request received success!");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String errorReason = "Unknow error";
                // The internal-error and invalid-request codes share one message, and codes not
                // listed keep the default text; every failure is reported as
                // RESULT_CODE_UnknownError.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorReason = "Ad request is invalid";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorReason = "Network error";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorReason = "Ad request is successful, but no ad was returned due to lack of ad inventory.";
                        break;
                    default:
                        break;
                }
                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType()==AdsWrapper.TYPE_BANNER?AdsWrapper.TYPE_BANNER:AdsWrapper.TYPE_RECTANGLE, AdsWrapper.RESULT_CODE_UnknownError, adUnitId, errorReason);
                // Tears the view down so a failed ad leaves nothing in the layout.
                hideAds();

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType()==AdsWrapper.TYPE_BANNER?AdsWrapper.TYPE_BANNER:AdsWrapper.TYPE_RECTANGLE, AdsWrapper.RESULT_CODE_AdsDismissed, adUnitId, "Ads Closed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType()==AdsWrapper.TYPE_BANNER?AdsWrapper.TYPE_BANNER:AdsWrapper.TYPE_RECTANGLE, AdsWrapper.RESULT_CODE_AdsShown, adUnitId, "Ads Shown");
            }
        });


        boolean adDestroyed = false;
        try {
            adView.loadAd(adRequestBuilder.build());
        } catch (Exception e) {
            // A throwing loadAd is reported with an empty message, and the view is still attached
            // below.
            AdsWrapper.onAlnoliaAdsResult(mAdapter, data.getType()==AdsWrapper.TYPE_BANNER?AdsWrapper.TYPE_BANNER:AdsWrapper.TYPE_RECTANGLE, AdsWrapper.RESULT_CODE_UnknownError, adUnitId, "");
        }

        // Activity.isDestroyed exists only from API 17, so older devices treat the activity as
        // alive and rely on the isFinishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            adDestroyed = activity.isDestroyed();
        else
            adDestroyed = false;
        if (!adDestroyed && !activity.isFinishing()) {
            // Banners are placed by position and margins, while rectangles also pass the requested
            // and required sizes to the layout helper.
            if(data.getType()==AdsWrapper.TYPE_BANNER){
                AdsWrapper.alnoliaBannerAdView(adView, data.getPosition(), data.getHorizontalMargin(), data.getVerticalMargin());
            }else{
                AdsWrapper.alnoliaRectangleAdView(adView, data.getRequestWidth(), data.getRequestHeight(), data.getRequiredWidth(),
                        data.getRequiredHeight(),data.getPosition(), data.getHorizontalMargin(), data.getVerticalMargin());
            }

        }
    }

    /**
     * Each value is converted with getString, and a null object yields an empty map; a
     * JSONException stops reading and returns the entries copied so far.
     */
    protected HashMap<String, String> getMapData(JSONObject json){
        HashMap<String, String> data = new HashMap<String, String>();
        try {
            if (json != null) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.put(key, json.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void addTestDeviceId(String testDeviceId) {
        // Read only when the next request is built.
        this.testDeviceId = testDeviceId;
    }

    /**
     * Takes the View visibility constants and is ignored while no ad view exists.
     */
    public void setVisibility(final int visibility) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(visibility);
                }
            }
        });

    }
}
