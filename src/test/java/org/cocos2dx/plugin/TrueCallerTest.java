/*
 * Tests the TrueCaller plug-in end to end under Robolectric: the plug-in is loaded through
 * PluginWrapper, its startTrueCaller launches TrueCallerFragmentActivity for a result, and the
 * test drives that screen and passes its result back to AppActivity by hand. The NativeGame shadow
 * records each call into the native game as text, and the assertions match against that list. The
 * scenarios run in order: no Truecaller app installed, then an installed app that returns a
 * profile, then an unrelated activity result that must reach no plug-in.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alnolia.DeviceHelper.NativeHelper;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

/** The game asks for the Truecaller profile; the test plays the Truecaller app's consent screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, NativeHelper.class, NativePlugins.User.class})
public class TrueCallerTest {
    // The slash-separated class name is both the argument to initPlugin and the first field of
    // every recorded nativeOnActionResult call.
    private static final String PLUGIN = "org/cocos2dx/plugin/TrueCaller";

    /** Runs TrueCallerFragmentActivity as started by the plug-in, hands its result back to AppActivity. */
    private static ShadowActivity.IntentForResult consent(AppActivity activity, TrueCaller plugin, Intent answer) throws Exception {
        // The second scenario checks that these two URLs reach the consent intent as the SDK's
        // privacy-policy and terms extras.
        plugin.startTrueCaller(new JSONObject().put("Param1", "https://rummy.test/privacy").put("Param2", "https://rummy.test/terms"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrueCaller.TRUE_CALLER_REQUEST_CODE, started.requestCode);
        // setup() takes the screen through create, start and resume, so any consent request it
        // makes is already queued when it returns.
        Activity screen = Robolectric.buildActivity(TrueCallerFragmentActivity.class, started.intent).setup().get();
        // This is null when the screen started nothing, as in the first scenario where no app
        // handles the share-profile action. The screen must still finish in that case.
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        if (consent != null) {
            shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, answer);
        }
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver results between activities, so the screen's result code and
        // intent are copied to AppActivity here.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs anything posted to the main looper so the game callback is recorded before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return consent;
    }

    @Test
    public void profileOrRefusalReachesTheGame() throws Exception {
        // The list is static and outlives earlier tests, so it is cleared to keep old calls from
        // matching.
        NativeGame.calls.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        TrueCaller plugin = (TrueCaller) PluginWrapper.initPlugin(PLUGIN);
        shadowOf(Looper.getMainLooper()).idle();

        // With no Truecaller app registered, the game gets code 0 (RESULT_CANCELED) and an empty
        // message, hence the trailing ", ]".
        consent(activity, plugin, null);
        assertTrue(NativeGame.received("nativeOnActionResult[" + PLUGIN + ", 0, ]"));

        ComponentName app = new ComponentName(TruecallerSDK.TRUECALLER_PACKAGE, "com.truecaller.Consent");
        // Implicit activity intents resolve only to filters that include CATEGORY_DEFAULT, so the
        // fake consent activity needs both the action and the category.
        IntentFilter filter = new IntentFilter(TruecallerSDK.ACTION_SHARE_PROFILE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
        TrueProfile user = new TrueProfile();
        user.firstName = "Asha";
        user.phoneNumber = "+919800000001";
        user.userLocale = new Locale("en", "IN");
        ShadowActivity.IntentForResult asked = consent(activity, plugin, new Intent().putExtra(TruecallerSDK.EXTRA_TRUE_PROFILE, user));
        assertEquals("https://rummy.test/privacy", asked.intent.getStringExtra(TruecallerSDK.EXTRA_PRIVACY_POLICY_URL));
        assertEquals("https://rummy.test/terms", asked.intent.getStringExtra(TruecallerSDK.EXTRA_TERMS_OF_SERVICE_URL));
        // The first scenario's call is still in the list, so only the newest entry belongs to this
        // run.
        String result = NativeGame.calls.get(NativeGame.calls.size() - 1);
        // -1 is RESULT_OK, and the message is the profile as a JSON object.
        assertTrue(result, result.startsWith("nativeOnActionResult[" + PLUGIN + ", -1, {"));
        // new Locale("en", "IN") prints as en_IN.
        assertTrue(result, result.contains("\"phoneNumber\":\"+919800000001\"") && result.contains("\"userLocale\":\"en_IN\""));

        NativeGame.calls.clear();
        // Request code 100 is not the plug-in's, so this cancelled result must produce no
        // nativeOnActionResult for the plug-in.
        activity.startActivityForResult(new Intent(Intent.ACTION_SEND), 100);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeGame.received("nativeOnActionResult[" + PLUGIN));
    }
}
