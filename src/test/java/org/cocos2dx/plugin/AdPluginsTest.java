/*
 * Tests four ad plug-ins under Robolectric. Each plug-in is created through PluginWrapper from its
 * slash-separated class path, called as the game would call it, and judged by two things: the
 * results the AdsGame shadow records, and the views and dialogs left on screen. A fresh
 * AppActivity is started before each test, after the shared record is cleared. Ad screens appear
 * as dialogs, so tapAdPage stands in for the user. The main looper is idled after each step so
 * that posted work runs before the checks.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Drives each ad plug-in as plugin-x does (created by name, public methods called) and reads what the game is told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsGame.class)
public class AdPluginsTest {
    /**
     * Searched for the ad views the display-ad plug-in places into its content view.
     */
    private Activity activity;

    @Before
    public void startGame() {
        // AdsGame.calls is static and outlives each test, so it is emptied before the activity
        // starts.
        AdsGame.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper until the queue is empty, without advancing
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the placeholder of the ad page on screen (watches it to the end, or opens it). */
    private static void tapAdPage() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
    }

    /**
     * Turns alternating keys and values into a table: info("AdUnitId", "x", "AdType", "2") gives
     * {AdUnitId=x, AdType=2}. An odd count throws at i + 1, and a null key or value throws because
     * Hashtable accepts neither.
     */
    private static Hashtable<String, String> info(String... keysAndValues) {
        Hashtable<String, String> info = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            info.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return info;
    }

    /**
     * Walks the view tree depth first and collects each PublisherAdView in child order, without
     * descending into an ad view itself, so the list follows the layout order.
     */
    private static void adViews(View view, List<PublisherAdView> found) {
        if (view instanceof PublisherAdView) {
            found.add((PublisherAdView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                adViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void ironSourceRewardedVideoReportsLoadOpenRewardAndClose() throws Exception {
        AdsIronSource ads = (AdsIronSource) PluginWrapper.initPlugin("org/cocos2dx/plugin/AdsIronSource");
        ads.setUserId("player-1");
        ads.setDebugMode(true);
        ads.testIntegration();
        // Param1 carries the app key and Param2 the ad kind; the empty key in the failure test
        // makes loading fail.
        ads.loadVideoAd(new JSONObject().put("Param1", "app-key").put("Param2", "rewarded"));
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AdsIronSource, 0, Ad loaded]"));
        assertTrue(ads.isAdLoaded("DefaultRewardedVideo"));
        assertFalse(ads.isAdCapped("DefaultRewardedVideo"));

        ads.showVideoAd("DefaultRewardedVideo");
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AdsIronSource, 1, Ad Opened]"));
        tapAdPage();
        // Tapping the page watches the video to the end, which reports code 9 with "1" as its
        // message.
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AdsIronSource, 9, 1]"));

        ads.showVideoAd("DefaultRewardedVideo");
        idle();
        // Cancelling the dialog ends this second showing without a watch, so only the close is
        // checked.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AdsIronSource, 2, Ad Closed]"));
    }

    @Test
    public void tapjoyConnectsAndReportsEachPlacement() throws Exception {
        AddTapjoy tapjoy = (AddTapjoy) PluginWrapper.initPlugin("org/cocos2dx/plugin/AddTapjoy");
        // Param1 is the SDK key, Param2 the placement and Param3 the user id; the connect result
        // and the placement's load result both arrive after a single idle.
        tapjoy.setParams(new JSONObject().put("Param1", "sdk-key").put("Param2", "Offerwall").put("Param3", "player-1"));
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AddTapjoy, 7, Connect Success]"));
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AddTapjoy, 0, Offerwall]"));
        assertTrue(tapjoy.isOfferWallLoaded("Offerwall"));

        tapjoy.showOfferWall();
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AddTapjoy, 1, Offerwall]"));
        tapAdPage();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AddTapjoy, 2, Offerwall]"));
        assertTrue("re-requested after dismissal", tapjoy.isOfferWallLoaded("Offerwall"));

        tapjoy.showOfferWithPlacementId("Bonus");
        idle();
        // A placement that was never loaded is refused with code 6 instead of being shown.
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AddTapjoy, 6, Content is not ready]"));
        tapjoy.loadOfferWithPlacementId("Bonus");
        tapjoy.onActionComplete("level-5");
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AddTapjoy, 0, Bonus]"));
    }

    @Test
    public void dfpPlacesBannerAndRectangleAndShowsTheInterstitial() {
        AdDfp dfp = (AdDfp) PluginWrapper.initPlugin("org/cocos2dx/plugin/AdDfp");
        // In every result, the second argument matches the configured AdType: 0 for the banner, 1
        // for the rectangle, 2 for the interstitial.
        dfp.configDeveloperInfo(info("AdUnitId", "/6499/banner", "AdType", "0", "Position", "4"));
        // The rectangle is requested at 300 by 250, but its holder is laid out at the required 600
        // by 500, which the width check below reads. Targeting is passed as a JSON object string.
        dfp.configDeveloperInfo(info("AdUnitId", "/6499/rectangle", "AdType", "1", "RequestWidth", "300",
                "RequestHeight", "250", "RequiredWidth", "600", "RequiredHeight", "500", "Position", "0",
                "Targeting", "{\"level\":\"3\"}"));
        dfp.configDeveloperInfo(info("AdUnitId", "/6499/interstitial", "AdType", "2"));
        dfp.showAllAd();
        idle();
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 0, 0, /6499/banner, Ads request received success!]"));
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 1, 0, /6499/rectangle, Ads request received success!]"));
        // The interstitial reports its unit id as the message, instead of the request text the two
        // views send.
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 2, 0, /6499/interstitial, /6499/interstitial]"));

        List<PublisherAdView> views = new ArrayList<>();
        adViews(activity.findViewById(android.R.id.content), views);
        // Only the banner and the rectangle are views in the layout; the interstitial shows as a
        // dialog.
        assertEquals(2, views.size());
        PublisherAdView rectangle = views.get(0), banner = views.get(1); // each new ad goes in above the game view
        assertEquals(600, ((View) rectangle.getParent()).getLayoutParams().width);
        dfp.hideBannerAd();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, rectangle.getVisibility());

        ((ViewGroup) rectangle).getChildAt(0).performClick();
        idle();
        // Clicking the rectangle's first child opens its page, which reports code 1 for type 1;
        // tapping the page then closes it with code 2.
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 1, 1, /6499/rectangle, Ads Shown]"));
        tapAdPage();
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 1, 2, /6499/rectangle, Ads Closed]"));

        // The interstitial is picked by its AdUnitId in the table; it already loaded during
        // showAllAd.
        dfp.showAds(info("AdUnitId", "/6499/interstitial"), 0);
        idle();
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 2, 1, /6499/interstitial, /6499/interstitial]"));
        tapAdPage();
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 2, 2, /6499/interstitial, /6499/interstitial]"));

        // A fresh search finds no ad views, so closeAllAd removes the views rather than only
        // hiding them.
        dfp.closeAllAd();
        idle();
        views.clear();
        adViews(activity.findViewById(android.R.id.content), views);
        assertEquals(0, views.size());
    }

    @Test
    public void failuresReachTheGameWithTheirCodes() throws Exception {
        AdsIronSource ironSource = (AdsIronSource) PluginWrapper.initPlugin("org/cocos2dx/plugin/AdsIronSource");
        // An empty app key makes the load fail, and the later show reports that nothing is loaded;
        // both arrive with code 6.
        ironSource.loadVideoAd(new JSONObject().put("Param1", "").put("Param2", "rewarded"));
        idle();
        ironSource.showVideoAd("DefaultRewardedVideo");
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AdsIronSource, 6, Ad unavailable]"));
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AdsIronSource, 6, Ad not loaded yet]"));

        AddTapjoy tapjoy = (AddTapjoy) PluginWrapper.initPlugin("org/cocos2dx/plugin/AddTapjoy");
        tapjoy.setParams(new JSONObject().put("Param1", "").put("Param2", "Offerwall").put("Param3", "player-1"));
        idle();
        assertTrue(AdsGame.received("nativeOnAdsResult[org/cocos2dx/plugin/AddTapjoy, 8, Connect Failure]"));

        AdDfp dfp = (AdDfp) PluginWrapper.initPlugin("org/cocos2dx/plugin/AdDfp");
        // A banner with an empty unit id is placed by showBannerAd, then its request fails with
        // code 6.
        dfp.configDeveloperInfo(info("AdUnitId", "", "AdType", "0"));
        dfp.showBannerAd();
        dfp.configDeveloperInfo(info("AdUnitId", "/6499/interstitial", "AdType", "2"));
        // Shown before any idle, so the interstitial has not loaded yet; the show reports code 2
        // with "Ad not loaded".
        dfp.showAds(info("AdUnitId", "/6499/interstitial"), 0);
        idle();
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 0, 6, , Ad request is invalid]"));
        List<PublisherAdView> views = new ArrayList<>();
        adViews(activity.findViewById(android.R.id.content), views);
        assertEquals("a failed banner is taken down", 0, views.size());
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 2, 2, /6499/interstitial, Ad not loaded]"));
        // Configuring an interstitial with an empty unit id starts its load with no show call, and
        // idling delivers the load failure with code 6.
        dfp.configDeveloperInfo(info("AdUnitId", "", "AdType", "2"));
        idle();
        assertTrue(AdsGame.received("nativeOnAlnoliaAdsResult[org/cocos2dx/plugin/AdDfp, 2, 6, , Ad failed to load, error code 1]"));
    }

    @Test
    public void adMobInterstitialLoadsAndShows() {
        // Built directly on the activity rather than through PluginWrapper, so the test wires up
        // its own listener.
        AdMobInterstitialAd ad = new AdMobInterstitialAd(activity);
        List<String> heard = new ArrayList<>();
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        ad.setAdListener(new AdListener() {
            // Marks the ad loaded through setIsLoaded, which the isLoaded check below relies on.
            @Override public void onAdLoaded() { ad.setIsLoaded(true); heard.add("loaded"); }
            @Override public void onAdOpened() { heard.add("opened"); }
            @Override public void onAdClosed() { heard.add("closed"); }
        });
        assertFalse(ad.isLoaded());
        ad.loadAd(new AdRequest.Builder().build());
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        tapAdPage();
        assertEquals(List.of("loaded", "opened", "closed"), heard);
    }
}
