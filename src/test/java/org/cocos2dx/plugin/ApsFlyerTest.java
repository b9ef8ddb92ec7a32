/*
 * Runs the ApsFlyer plug-in against the real AppsFlyer library and checks the result in two
 * places: the lines the library logs, which ShadowLog collects, and the properties it stores. The
 * plug-in is created through PluginWrapper after init with the application context, then
 * configured in the order a game would use, before it sends tracking and one event.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game's AppsFlyer calls, through the ApsFlyer plug-in, reach the real AppsFlyer SDK. */
@RunWith(RobolectricTestRunner.class)
public class ApsFlyerTest {
    /**
     * Searches only the one tag shown, so logs written under any other tag never match.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("AppsFlyer_6.12.2").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void theGamesCallsReachAppsFlyer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // AppsFlyer's servers can't be had: its HTTPS goes to a local server as its proxy, which lets none through
        try (RecordingServer proxy = new RecordingServer()) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            // Keeps what follows the last colon of the server URL: for a URL ending in ":54321"
            // the property becomes "54321".
            System.setProperty("https.proxyPort", proxy.url("").replaceAll(".*:", ""));
            PluginWrapper.init(context);
            ApsFlyer plugin = (ApsFlyer) PluginWrapper.initPlugin("org/cocos2dx/plugin/ApsFlyer");
            plugin.setDebugMode(true);
            plugin.setAppsFlyerKey("dev-key");
            plugin.setUserId("goc-42");
            plugin.setCurrencyCode("INR");
            plugin.registerUninstall("push-token");
            plugin.sendTracking();
            plugin.trackEvent(new JSONObject().put("Param1", "deposit").put("Param2", new JSONObject().put("amount", 50)));

            // Waits for the event's log line before the other checks, which expect the earlier
            // calls to have been handled as well.
            assertTrue(RecordingServer.await(() -> logged("sendTrackingWithEvent: deposit")));
            assertTrue(logged("Starting AppsFlyer"));
            assertTrue(logged("Firebase Refreshed Token = push-token"));
            assertEquals("goc-42", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
            assertEquals("INR", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.CURRENCY_CODE));
        } finally {
            // Stops the library and clears the proxy properties even when a check fails, because
            // both are global to the JVM and would reach later tests.
            AppsFlyerLib.getInstance().stop(true, context);
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
