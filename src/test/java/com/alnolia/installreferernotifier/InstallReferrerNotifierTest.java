/*
 * Checks the install and login posts that InstallReferrerNotifier sends, by pointing its notify
 * URL at a RecordingServer that keeps each request. Before each test the plugin wrapper is given
 * the application and the URL is replaced; after each test the server is closed. playStoreKnows
 * installs a store package whose bound referrer service returns a given referrer. form parses each
 * posted body and checks its sig field, and notified reads the stored flag that stops a second
 * install post.
 */
package com.alnolia.installreferernotifier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.RecordingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native game's notifyInstall and notifyLogin, against a recording notify server. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerNotifierTest {
    private RecordingServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PluginWrapper is given the application before any notifier call is made.
        PluginWrapper.init(app);
        server = new RecordingServer();
        // Replacing the static URL sends every post made during this test to the local recorder.
        InstallReferrerNotifier.NOTIFY_URL = server.url("/it.php");
    }

    @After
    public void stop() {
        server.close();
    }

    /** Plays the Play Store, whose referrer service answers with the referrer of this install. */
    void playStoreKnows(String referrer) throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // The package, a service component and an intent filter for the referrer bind action are
        // all registered, so that binding by that action resolves to this component.
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as Android does
        // The stub's c method is the one the referrer client calls, and it answers every request
        // with install_referrer set to the given text.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    /** The posted form's fields; checks its signature on the way. */
    static Map<String, String> form(RecordingServer.Request request) throws Exception {
        // The body is form-encoded, and each pair is split at its first '=' only, so a value
        // containing '=', such as utm_source=campaign7, survives intact after decoding.
        String body = new String(request.body, UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            fields.put(field[0], URLDecoder.decode(field[1], "UTF-8"));
        }
        // The signature covers the raw body up to "&sig=", so sig is expected to be the last
        // field; its value must be the MD5 of that text followed by the Android id.
        String signed = body.substring(0, body.indexOf("&sig="));
        assertEquals(Helper.calculateMD5Hash(signed + Helper.getAndroidId(RuntimeEnvironment.getApplication())), fields.get("sig"));
        return fields;
    }

    boolean notified() {
        // A successful install post is recorded in the REFERRERS preferences under
        // install_notified.
        return app.getSharedPreferences("REFERRERS", Context.MODE_PRIVATE).getBoolean("install_notified", false);
    }

    @Test
    public void theInstallIsPostedOnceWithThePlayReferrer() throws Exception {
        playStoreKnows("utm_source=campaign7");
        // The arguments map to source, user_ids and it_version, as the form checks below show.
        InstallReferrerNotifier.notifyInstall("google-play", "goc-42", "2.1");

        Map<String, String> install = form(server.next());
        assertEquals("utm_source=campaign7", install.get("referral"));
        assertEquals("google-play", install.get("source"));
        assertEquals("goc-42", install.get("user_ids"));
        assertEquals("2.1", install.get("it_version"));
        assertEquals("android", install.get("platform"));
        assertEquals("1.0", install.get("version"));
        assertTrue(install.get("allPermissions").startsWith("{\"allowedPermissions\":["));
        // The flag is written after the post completes, so the test waits for it rather than
        // reading it at once.
        assertTrue(RecordingServer.await(this::notified));

        // Once the flag is set, a second call must post nothing.
        InstallReferrerNotifier.notifyInstall("google-play", "goc-42", "2.1");
        assertFalse(server.received());
    }

    @Test
    public void anInstallWithoutPlayReferrerIsPostedAsNoRef() throws Exception {
        InstallReferrerNotifier.notifyInstall("web", "goc-42", "2.1");
        // With no store referrer service installed, the referral field falls back to NO_REF.
        assertEquals("NO_REF", form(server.next()).get("referral"));
    }

    @Test
    public void theLoginIsPostedWithItsGuestToken() throws Exception {
        // the device knows where it is, but the app may not ask
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every provider gets a fix at latitude 12.5.
        for (String provider : lm.getAllProviders()) {
            Location here = new Location(provider);
            here.setLatitude(12.5);
            shadowOf(lm).simulateLocation(here);
        }
        // The location is read without any location permission granted, and the login still posts
        // lat as 0.0, so the simulated fix must not be used.
        Helper.getLocation(app);
        InstallReferrerNotifier.notifyLogin("google-play", "Guest Two", "", "guest", "goc-42", "2.1");
        Map<String, String> login = form(server.next());
        assertEquals("Guest Two", login.get("user"));
        assertEquals("guest", login.get("token_type"));
        // The guest token is the MD5 of a fixed prefix, the user name and the token type; here the
        // passed token is empty and the guest token is also sent as the token.
        assertEquals(Helper.calculateMD5Hash("alnoliaGuest Twoguest"), login.get("guestToken"));
        assertEquals(login.get("guestToken"), login.get("token"));
        assertEquals("goc-42", login.get("user_ids"));
        assertEquals("0.0", login.get("lat"));
    }
}
