/*
 * Exercises Helper's static methods under Robolectric, with NativeGame and NativeHelper installed
 * as shadows so that each call Helper makes into native game code is written as text into
 * NativeGame.calls. Every test starts from a freshly built AppActivity and an emptied call list.
 * It then sets device state through shadows (permissions, active network, telephony, location,
 * files), calls Helper, and checks either the returned value or the recorded callback text.
 * Callbacks that may arrive after the call returns are awaited by idling the main looper.
 */
package com.alnolia.DeviceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;

/** Helper's device, network and formatting answers and its callbacks to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, NativeHelper.class})
public class HelperTest {
    private AppActivity activity;
    private Application app;

    @Before
    public void start() {
        // The call list is static and shared by all tests, so it is cleared first; otherwise a
        // callback left over from an earlier test could satisfy received().
        NativeGame.calls.clear();
        // setup() runs the activity through create, start and resume; the permission request
        // checked in the device id test is read back from this activity's shadow.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deviceAndNetworkInfo() {
        assertEquals(android.os.Build.MODEL, Helper.getDeviceModel());
        assertEquals("Alnolia Rummy", Helper.getApplicationName());
        assertEquals("1.0", Helper.getAppVersionName());
        // The expected value is read from the same secure setting, so the check holds whatever id
        // Robolectric supplies.
        assertEquals(Helper.getAndroidId(), Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));

        // The network type is checked only after ACCESS_NETWORK_STATE is granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile connection is named by its subtype: TYPE_MOBILE with NETWORK_TYPE_LTE must give
        // "LTE", wifi must give "WIFI" with subtype 0, and no active network must give "NA".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("LTE", Helper.getNetworkType());
        assertTrue(Helper.isNetworkAvailable());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", Helper.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NA", Helper.getNetworkType());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Helper.getAllowedPermissions().contains(Manifest.permission.CAMERA));
        // The query is percent-decoded once: %20 becomes a space and %2B a plus, so a=b%20c%2B1
        // gives {"a":"b c+1"}.
        assertEquals("{\"a\":\"b c+1\"}", Helper.getKeyValueFromUrl("x://y?a=b%20c%2B1").toString());
        // The expected digest is the MD5 of "abc" written as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Helper.calculateMD5Hash("abc"));
    }

    @Test
    public void numbersInShortFollowTheCurrency() {
        // The test environment's default currency is USD, and the short forms below are checked
        // against it.
        assertEquals("$", Helper.getCurrencySymbol());
        assertEquals("USD", Helper.getCurrencyCode());
        // Values of a million and up get one decimal and a suffix: 2500000 gives 2.5m and
        // 1200000000 gives 1.2b, while 999999 is only grouped with commas.
        assertEquals("2.5m", Helper.getNumberInShort("2500000"));
        assertEquals("1.2b", Helper.getNumberInShort("1200000000"));
        assertEquals("999,999", Helper.getNumberInShort("999999"));
        // Formatting rounds to whole units, so 1234.6 becomes 1,235.
        assertEquals("1,235", Helper.getNumberInFormat("1234.6"));
    }

    @Test
    public void deviceIdAsksForPhoneStateThenAnswersTheGame() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadowed telephony manager supplies the id that Helper should report once the
        // permission is held.
        shadowOf(tm).setDeviceId("356938035643809");
        // Passing true while READ_PHONE_STATE is not granted makes Helper request that permission
        // through the activity instead of answering at once.
        Helper.getDeviceId(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);

        // The permission is granted on the shadow before the result is delivered, so the id can be
        // read when the activity forwards the grant.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(NativeGame.received("deviceIdCb[true, 356938035643809]"));

        NativeGame.calls.clear();
        // With the permission already held, passing false returns the id directly and still
        // reports it through deviceIdCb.
        assertEquals("356938035643809", Helper.getDeviceId(false));
        assertTrue(NativeGame.received("deviceIdCb[true, 356938035643809]"));
    }

    @Test
    public void advertisingIdAndLocationReachTheGame() throws Exception {
        Helper.getAdvertisingId(app);
        // The advertising id may be reported after the call returns, so the test polls up to 100
        // times, 20 ms apart (about two seconds), idling the main looper each round to run any
        // posted callback.
        for (int i = 0; i < 100 && !NativeGame.received("advertisingIdReceived"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(NativeGame.received("advertisingIdReceived[]"));

        NativeGame.calls.clear();
        Helper.getLocation();
        // Without location permissions, Helper reports failure with zero coordinates in a single
        // callback.
        assertEquals("[onLocationUpdate[false, 0.0, 0.0]]", NativeGame.calls.toString());

        NativeGame.calls.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // Every provider gets a fix at the same point under its own name, so whichever provider
        // Helper reads gives 12.5, 77.25.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).simulateLocation(provider.equals(here.getProvider()) ? here : relabel(here, provider));
        }
        Helper.getLocation();
        assertTrue(NativeGame.calls.toString(), NativeGame.received("onLocationUpdate[true, 12.5, 77.25]"));
    }

    @Test
    public void deepLinkValuesReachTheGameDecodedOnce() {
        // The data holds p=100%25%2B1 and the extra holds a literal percent sign. The expected
        // JSON has p as 100%+1 and e unchanged, so the URL must be decoded exactly once and the
        // extras not at all.
        Helper.ParseIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x://y?p=100%25%2B1")).putExtra("e", "50% off"));
        assertTrue(NativeGame.calls.toString(), NativeGame.received("deepIntegratedMessageRecieved[{\"e\":\"50% off\",\"p\":\"100%+1\"}]"));
    }

    // Copies a fix, keeping every field except the provider name.
    private static Location relabel(Location location, String provider) {
        Location copy = new Location(location);
        copy.setProvider(provider);
        return copy;
    }

    @Test
    public void imageIsCopiedToExternalStorage() throws Exception {
        File local = new File(activity.getFilesDir(), "card.png");
        FileWriter writer = new FileWriter(local);
        writer.write("png");
        writer.close();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Helper.saveAndGetExternalImagePath(local.getPath());
        // The copy is expected under the same file name at the root of external storage, and its 3
        // bytes match the text written above.
        String copy = Environment.getExternalStorageDirectory() + "/card.png";
        assertTrue(NativeGame.received("externalStorageImageCb[true, " + copy + "]"));
        assertEquals(3, new File(copy).length());
    }
}
