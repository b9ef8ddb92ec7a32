/*
 * Runs Google sign-in through the GooglePlayGameLoginManager plug-in inside a started AppActivity,
 * playing the sign-in screen by feeding results to the activity's shadow. The first result is a
 * cancel, which must reach the game as an error and leave the manager logged out. The second
 * result goes to the same request and carries an account, which must log the manager in with that
 * id and server auth code. Logout must then clear the id.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnolia.DeviceHelper.NativeHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The game signs in with Google; the test plays the Play services app's sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, NativeHelper.class, NativePlugins.User.class})
public class GooglePlayGameLoginManagerTest {
    private static final String PLUGIN = "org/cocos2dx/plugin/GooglePlayGameLoginManager";

    @Test
    public void signInScreenResultReachesTheGameAndLogoutForgetsIt() throws Exception {
        NativeGame.calls.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GooglePlayGameLoginManager login = (GooglePlayGameLoginManager) PluginWrapper.initPlugin(PLUGIN);

        login.login();
        // the silent sign-in fails on a Play services thread before the screen opens
        ShadowActivity.IntentForResult signIn = null;
        // Polls up to 500 times at 10 ms each, about five seconds, idling the main looper each
        // pass so that posted callbacks can start the screen. If the screen never starts, signIn
        // stays null and the next line fails.
        for (int i = 0; i < 500 && signIn == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            signIn = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(50, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeGame.received("nativeOnActionResult[" + PLUGIN + ", 1, Error Logging In]"));
        assertFalse(login.isLogined());

        // An account built from JSON with a far-future expiration; its id and serverAuthCode are
        // what getUserId and getOAuthId must return below.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"1174\",\"serverAuthCode\":\"4/auth-code\","
                + "\"expirationTime\":\"" + Long.MAX_VALUE / 1000 + "\",\"obfuscatedIdentifier\":\"o\",\"grantedScopes\":[]}");
        // Packs the account and a success status under the keys the sign-in result is expected to
        // carry.
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeGame.received("nativeOnActionResult[" + PLUGIN + ", 0, Successful Login !]"));
        assertTrue(login.isLogined());
        assertEquals("1174", login.getUserId());
        assertEquals("4/auth-code", login.getOAuthId());

        login.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isLogined());
        assertEquals("", login.getUserId());
    }
}
