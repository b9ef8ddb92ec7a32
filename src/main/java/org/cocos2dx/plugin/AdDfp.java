/*
 * Keeps the ads configured by the plugin layer in a map keyed by unit id and drives them through
 * each Adds object's showAd, hideAds and setVisibility. configDeveloperInfo must run for a unit id
 * before showAds or closeAds can find it, and both do nothing for an unknown id. The type-wide
 * show and hide methods walk every configured ad of that type in the order the unit ids were first
 * configured.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.view.View;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DFP banner, rectangle and interstitial ads, one per unit id. Each configDeveloperInfo call
 * describes one ad: AdUnitId, AdType (AdsWrapper.TYPE_BANNER, TYPE_RECTANGLE or
 * TYPE_INTERESTITIAL), RequestWidth/RequestHeight (the ad size, dp), RequiredWidth/RequiredHeight
 * (the size on screen, px), Position (AdsWrapper.POS_*), HorizontalMargin, VerticalMargin,
 * Targeting (a JSON object) and TestDeviceId. An interstitial starts loading at once.
 */
public class AdDfp implements InterfaceAds {
    private Context mContext;
    /**
     * A LinkedHashMap keeps first-insertion order, so reconfiguring a unit id keeps its old place
     * when show, hide and closeAllAd iterate.
     */
    private Map<String, Adds> mAds = new LinkedHashMap<String, Adds>();

    public AdDfp(Context context) {
        mContext = context;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        final String adUnitId = devInfo.get("AdUnitId");
        final int type = getInt(devInfo, "AdType");
        final Adds ad;
        // Any AdType that is neither the banner value nor the rectangle value builds an
        // interstitial.
        if (type == AdsWrapper.TYPE_BANNER) {
            ad = new BannerAds(this, mContext, adUnitId);
        } else if (type == AdsWrapper.TYPE_RECTANGLE) {
            ad = new RectangleAds(this, mContext, adUnitId);
        } else {
            ad = new InterestialAd(this, mContext, adUnitId);
        }
        ad.data.setType(type);
        ad.data.setRequestWidth(getInt(devInfo, "RequestWidth"));
        ad.data.setRequestHeigth(getInt(devInfo, "RequestHeight"));
        ad.data.setRequiredWidth(getInt(devInfo, "RequiredWidth"));
        ad.data.setRequiredHeight(getInt(devInfo, "RequiredHeight"));
        ad.data.setPosition(getInt(devInfo, "Position"));
        ad.data.setHorizontalMargin(getInt(devInfo, "HorizontalMargin"));
        ad.data.setVerticalMargin(getInt(devInfo, "VerticalMargin"));
        try {
            // A missing Targeting stores null; text that is not valid JSON is only printed, and
            // setJsonMap is not called.
            String targeting = devInfo.get("Targeting");
            ad.data.setJsonMap(targeting == null ? null : new JSONObject(targeting));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ad.addTestDeviceId(devInfo.get("TestDeviceId"));
        // A second config for the same unit id replaces the map entry, and the old ad's hideAds is
        // called before it is dropped.
        Adds old = mAds.put(adUnitId, ad);
        if (old != null) {
            old.hideAds();
        }
        // Interstitials start loading on the main thread as soon as they are configured, before
        // any showAds call.
        if (ad instanceof InterestialAd) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ((InterestialAd) ad).loadInterstitialAd();
                }
            });
        }
    }

    /**
     * Missing or empty values read as 0, and other values are trimmed and parsed, so " 320 " gives
     * 320; text that is not an integer makes parseInt throw NumberFormatException out of
     * configDeveloperInfo.
     */
    private static int getInt(Hashtable<String, String> devInfo, String key) {
        String value = devInfo.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** Shows the ad with the unit id in adsInfo's AdUnitId; a banner or rectangle is placed at pos. */
    @Override
    public void showAds(Hashtable<String, String> adsInfo, int pos) {
        final Adds ad = mAds.get(adsInfo.get("AdUnitId"));
        // An interstitial is shown on the main thread and ignores pos; a banner or rectangle takes
        // pos as its position and is shown on the calling thread.
        if (ad instanceof InterestialAd) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ad.showAd();
                }
            });
        } else if (ad != null) {
            ad.data.setPosition(pos);
            ad.showAd();
        }
    }

    @Override
    public void closeAds(Hashtable<String, String> adsInfo) {
        // hideAds is called, but the ad stays in the map, so a later showAds with the same id
        // finds it again.
        Adds ad = mAds.get(adsInfo.get("AdUnitId"));
        if (ad != null) {
            ad.hideAds();
        }
    }

    /** Shows each ad of the type: loads and places it the first time, makes it visible again later. */
    private void show(int type) {
        for (Adds ad : mAds.values()) {
            if (ad.data.getType() == type) {
                if (ad.adView == null) {
                    ad.showAd();
                } else {
                    ad.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hiding only sets the views to GONE without calling hideAds, so show later finds adView set
     * and just makes the view visible again.
     */
    private void hide(int type) {
        for (Adds ad : mAds.values()) {
            if (ad.data.getType() == type) {
                ad.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showBannerAd() {
        show(AdsWrapper.TYPE_BANNER);
    }

    @Override
    public void hideBannerAd() {
        hide(AdsWrapper.TYPE_BANNER);
    }

    @Override
    public void showRectangleAd() {
        show(AdsWrapper.TYPE_RECTANGLE);
    }

    @Override
    public void hideRectangleAd() {
        hide(AdsWrapper.TYPE_RECTANGLE);
    }

    @Override
    public void showAllAd() {
        // Banners are shown before rectangles.
        show(AdsWrapper.TYPE_BANNER);
        show(AdsWrapper.TYPE_RECTANGLE);
    }

    @Override
    public void hideAllAd() {
        hide(AdsWrapper.TYPE_BANNER);
        hide(AdsWrapper.TYPE_RECTANGLE);
    }

    @Override
    public void closeAllAd() {
        // Every configured ad, interstitials included, gets hideAds, and the map still keeps all
        // of them.
        for (Adds ad : mAds.values()) {
            ad.hideAds();
        }
    }

    @Override
    public void queryPoints() {
    }

    @Override
    public void spendPoints(int points) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public String getSDKVersion() {
        return "19.8.0";
    }

    @Override
    public String getPluginVersion() {
        return "19.8.0";
    }
}
