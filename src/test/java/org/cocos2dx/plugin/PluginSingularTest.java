/*
 * Drives PluginSingular as the game would. It sets the deferred deep link that Singular is to
 * deliver, initialises the plugin with key, secret and user id, tracks an event and registers a
 * push token. It then reads back from NativeGame's recorded calls and from logs tagged "Singular"
 * what reached the game and Singular.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnolia.DeviceHelper.NativeHelper;
import com.singular.sdk.Singular;

import org.cocos2dx.cpp.NativeGame;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The game's Singular calls through PluginSingular; Singular's attribution server is played by setting the deep link it knows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeHelper.class)
public class PluginSingularTest {
    /**
     * Exact match on the whole message text among logs under the "Singular" tag only.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("Singular").stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void initHandsTheDeferredDeepLinkToTheGameAndEventsReachSingular() throws Exception {
        NativeGame.calls.clear();
        // A static value, set before init so that init hands it to the game, and reset in finally
        // so later tests never see it.
        Singular.deferredDeepLink = "alnoliarummy://open?table=42";
        PluginWrapper.init(RuntimeEnvironment.getApplication());
        PluginSingular plugin = (PluginSingular) PluginWrapper.initPlugin("org/cocos2dx/plugin/PluginSingular");
        try {
            plugin.init(new JSONObject().put("Param1", "key").put("Param2", "secret").put("Param3", "goc-42"));
            plugin.trackEvent(new JSONObject().put("Param1", "deposit").put("Param2", new JSONObject().put("amount", 50)));
            plugin.registerForUninstallTracking("push-token");
            // Runs the callbacks that init and the calls posted to the main looper before anything
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();

            // The link's query table=42 reaches the game as the JSON {"table":"42"}.
            assertTrue(NativeGame.received("deepIntegratedMessageRecieved[{\"table\":\"42\"}]"));
            assertTrue(logged("init key"));
            // The event line carries the user id given at init as Param3, not one passed with the
            // event.
            assertTrue(logged("event deposit {\"amount\":50} user goc-42"));
            assertTrue(logged("fcmDeviceToken push-token"));
        } finally {
            PluginWrapper.removeListener(plugin);
            Singular.deferredDeepLink = null;
        }
    }
}
