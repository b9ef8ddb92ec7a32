/*
 * Gathers device, app, network and identity details for the install-referrer notifier, usually
 * returning strings with empty or null fallbacks when a system service or lookup fails. Location
 * and advertising ID are not returned: both finish by calling back into the
 * InstallReferrerNotifier singleton. Location lookup first checks the coarse location permission,
 * and when a permission answer arrives later through PermissionResponseCallback, the shared
 * helper_ instance reruns the same lookup. Installed packages are gathered into a package-to-label
 * map and then serialized to JSON, and an MD5 hex digest backs message signing.
 */
package com.alnolia.installreferernotifier;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.alnolia.DeviceHelper.PermissionRequestManager;
import com.alnolia.DeviceHelper.PermissionResponseCallback;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionResponseCallback only so that the single helper_ instance can be handed to
 * PermissionRequestManager; every other member is static.
 */
class Helper implements PermissionResponseCallback {

    /**
     * These permission names serve both the individual permission checks and the permissionArray
     * report.
     */
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    private static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    /**
     * Build fields are plain static strings; the catch keeps the empty-string default if reading
     * one throws, and the two getters below follow the same pattern.
     */
    static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }

    static String getDeviceOEM() {
        String oem = "";
        try {
            oem = Build.MANUFACTURER;
        } catch (Exception e) {
        }
        return oem;
    }

    static String getDeviceOSVersion() {
        String osver = "";
        try {
            osver = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return osver;
    }

    /**
     * Unlike most getters here this has no null guard, so a null context throws
     * NullPointerException.
     */
    static String getApplicationPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Returns "" when context is null or READ_PHONE_STATE is denied. Otherwise it tries the
     * telephony device ID, then ANDROID_ID, then the name of the first Google account, and can
     * return null when all three come back empty.
     */
    static String getDeviceId(Context context) {
        String deviceId = "";

        if (context == null)
            return deviceId;

        boolean readPhoneStateAllowed = PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(
                PERMISSION_READ_PHONE_STATE);
        if (readPhoneStateAllowed) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                    deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                // A thrown exception is folded into the same fallback path as a blank ID.
                deviceId = null;
            }

            if (isStringNullOrEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (isStringNullOrEmpty(deviceId)) {
                    deviceId = getPrimaryAccount(context);
                }
            }
        }

        return deviceId;
    }

    /**
     * Needs no permission, unlike getDeviceId, and maps a null setting to "" so callers never see
     * null.
     */
    static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        if (id == null)
            id = "";
        return id;
    }

    /**
     * Produces {"allowedPermissions":[...]} listing the granted entries of permissionArray in
     * array order. Any exception, such as a null plugin context, skips the final put and yields
     * "{}".
     */
    public static String getAllowedPermissions() {
        JSONObject jsonObject = new JSONObject();
        JSONArray allowedPermissions = new JSONArray();

        try {
            for (String permission : permissionArray) {
                if (PluginWrapper.getContext().checkCallingOrSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    allowedPermissions.put(permission);
                }
            }

            jsonObject.put("allowedPermissions", allowedPermissions);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    /**
     * The empty array is attached first; JSONObject keeps the reference, so entries added later
     * still appear. Example: {"com.a":"A"} gives {"apps":[{"package":"com.a","name":"A"}]}, with
     * entry order following the map's iteration order.
     */
    public static String getApplicationsJson(Context context, Map<String, String> applications) {
        JSONObject jsonObject = new JSONObject();
        JSONArray allApps = new JSONArray();

        try {
            jsonObject.put("apps", allApps);
        } catch (JSONException e1) {

        }

        for (String pkg : applications.keySet()) {
            try {
                JSONObject appObject = new JSONObject();
                appObject.put("package", pkg);
                appObject.put("name", applications.get(pkg));
                allApps.put(appObject);
            } catch (JSONException e) {
                // A single failing entry is skipped instead of aborting the whole list.
                continue;
            }
        }

        return jsonObject.toString();
    }

    public static String getAllInstalledApplicationsJson(Context context, boolean includeSystemApps) {
        Map<String, String> applications = getAllInstalledApplications(context, includeSystemApps);

        return getApplicationsJson(context, applications);
    }

    /**
     * Keys are package names, so each package appears once; system packages are skipped unless
     * includeSystemApps is true. Labels come from the package manager, so a package whose label
     * lookup throws aborts the whole call.
     */
    public static Map<String, String> getAllInstalledApplications(Context context, boolean includeSystemApps) {

        Map<String, String> installedAppsMap = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);

        for (PackageInfo packageInfo : packages) {
            if (isSystemPackage(packageInfo) && !includeSystemApps) {
                continue;
            }
            String name = packageInfo.packageName;
            String label = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
            installedAppsMap.put(name, label);
        }

        return installedAppsMap;
    }

    public static Map<String, String> getAllUserInstalledApplications(Context context) {
        return getAllInstalledApplications(context, false);
    }

    public static String getAllUserInstalledApplicationsJson(Context context) {
        return getAllInstalledApplicationsJson(context, false);
    }

    /**
     * A package counts as system when its ApplicationInfo flags include FLAG_SYSTEM.
     */
    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * requireNonNull turns a null context into a NullPointerException carrying "Context is Null";
     * available means an active network that reports connected.
     */
    static boolean isNetworkAvailable(Context context) {
        Objects.requireNonNull(context, "Context is Null");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * A null context, a null TelephonyManager or any other failure yields "".
     */
    static String getOperator(Context context) {
        if (context == null)
            return "";

        TelephonyManager telephonyManager = null;
        String operator = "";

        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            operator = "";
        }

        return operator;
    }

    /**
     * Hashes the message followed by the secret; for message "a" and secret "b" the input is "ab".
     */
    static String getSignature(String secret, String message) {
        return calculateMD5Hash(message + secret);
    }

    /**
     * Whitespace-only strings count as empty, so "  " returns true.
     */
    static boolean isStringNullOrEmpty(String str) {
        return (str == null || str.length() < 1 || str.trim().length() < 1);
    }

    /**
     * getBytes uses the platform default charset, so non-ASCII text can hash differently across
     * charsets. Returns 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    static String calculateMD5Hash(final String text) {
        String hash = null;

        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(text.getBytes());
            byte[] hashBytes = digester.digest();

            //Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte hashByte : hashBytes) {
                // Masking with 0xff stops sign extension: byte -1 becomes "ff" rather than
                // "ffffffff", and byte 10 gives "a", padded below to "0a".
                String hex = Integer.toHexString(0xff & hashByte);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }

            hash = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Lookup order is the meta-data string under APP_NAME_KEY, then a meta-data int used as a
     * string resource ID, then the application label; returns null for a null context or an
     * unknown package.
     */
    static String getApplicationName(Context context) {
        String name = null;
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    name = info.metaData.getString(APP_NAME_KEY);
                    if (isStringNullOrEmpty(name)) {
                        try {
                            // getInt returns 0 when the key is absent, and looking up resource 0
                            // throws, which the catch turns into null so the label fallback runs.
                            name = context.getResources().getString(info.metaData.getInt(APP_NAME_KEY));
                        } catch (Exception e) {
                            name = null;
                        }
                    }
                }

                if (isStringNullOrEmpty(name))
                    name = (String) context.getPackageManager().getApplicationLabel(
                            context.getPackageManager().getApplicationInfo(context.getPackageName(), 0));

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    static String getAppVersionName(Context context) {
        String versionName = null;
        if (context != null) {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * -1 signals a null context or an unknown package.
     */
    static int getAppVersionCode(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    static boolean isTargetingMarshmallow() {
        return isTargetingMarshmallow(PluginWrapper.getContext());
    }

    /**
     * Both the app's target SDK and the running platform must be at least 23; because
     * getTargetSdkVersion falls back to 11, a failed lookup counts as not targeting.
     */
    static boolean isTargetingMarshmallow(Context context) {
        return  getTargetSdkVersion(context) >= MARSHMALLOW_SDK_VERSION && Build.VERSION.SDK_INT >= MARSHMALLOW_SDK_VERSION;
    }

    static int getTargetSdkVersion(Context context) {
        // -1 is only a sentinel for a failed lookup and is never returned.
        int targetSDKVersion = -1;
        if(context != null) {
            try {
                targetSDKVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        /*
        if context is null or name not found from package manager getPackageInfo return default value = 11
         */
        return targetSDKVersion != -1 ? targetSDKVersion : 11;
    }

    /**
     * Wi-Fi wins first; otherwise the mobile subtype decides. A null context throws here, since
     * getSystemService is called without a check.
     */
    static String getNetworkType(Context context) {
        if (isConnectedWifi(context)) {
            return "WIFI";
        }

        return getMobileNetworkType(context);
    }

    /**
     * Uses the plugin's global context.
     */
    public static void getLocation() {
        getLocation(PluginWrapper.getContext());
    }

    /**
     * The permission is only checked here, never requested; a null context or denied permission
     * leads to a 0,0 report.
     */
    public static void getLocation(Context context) {
        boolean coarseLocAllowed = (context != null) && (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(PERMISSION_ACCESS_COARSE_LOCATION));
        locationExec(context, coarseLocAllowed);
    }

    /**
     * Asks PermissionRequestManager for coarse location with helper_ as the receiver, so the
     * answer reaches isPermissionGranted, which runs locationExec.
     */
    private static void getLocationForced() {
        PermissionRequestManager.requestPermission(PERMISSION_ACCESS_COARSE_LOCATION, helper_);
    }

    /**
     * Every path ends in exactly one locationCallback call. Coordinates are formatted with %s, so
     * the fallback reports "0.0" and "0.0".
     */
    private static void locationExec(Context context, boolean coarseLocAllowed) {
        Location location = null;

        if (!coarseLocAllowed) {
            location = new Location("");
            location.setLatitude(0);
            location.setLongitude(0);
            InstallReferrerNotifier.getInstance()
                    .locationCallback(context,
                            String.format("%s", location.getLatitude()),
                            String.format("%s", location.getLongitude()));
            return;
        }

        try {
            LocationManager locationManager = null;
            if (context != null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }

            if (locationManager != null) {
                // Coarse accuracy with cost disallowed; passing false to getBestProvider lets a
                // disabled provider be chosen, which can leave the last known location null.
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);

                String bestProvider = locationManager.getBestProvider(criteria, false);
                if (!isStringNullOrEmpty(bestProvider)) {
                    // Only the cached last fix is read and no new fix is requested, so the result
                    // may be stale or null.
                    location = locationManager.getLastKnownLocation(bestProvider);
                }
            }
        } catch (Exception e) {
        }

        // The fallback to 0,0 covers a missing manager, no provider, no cached fix or a swallowed
        // exception.
        if (location == null) {
            location = new Location("");
            location.setLatitude(0);
            location.setLongitude(0);
        }

        InstallReferrerNotifier.getInstance()
                .locationCallback(context,
                        String.format("%s", location.getLatitude()),
                        String.format("%s", location.getLongitude()));
    }


    /**
     * Each call starts a new task. Handler's no-argument constructor binds to the calling thread's
     * Looper, so this must run on a thread that has one.
     */
    static void getAdvertisingId(Context context) {
        AdvertisingId advertId = new AdvertisingId(context);
        advertId.execute(context);
    }

    /**
     * Only coarse location answers are acted on, using the plugin context rather than any context
     * passed earlier.
     */
    @Override
    public void isPermissionGranted(String permission, boolean isGranted) {
        if (permission.equals(PERMISSION_ACCESS_COARSE_LOCATION)) {
            locationExec(PluginWrapper.getContext(), isGranted);
        }
    }

    /**
     * Serves only as the callback target handed to PermissionRequestManager.
     */
    private static final Helper helper_ = new Helper();

    /**
     * Array order is the order reported by getAllowedPermissions.
     */
    private static final String[] permissionArray = {
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_CAMERA,
            PERMISSION_ACCESS_COARSE_LOCATION
    };

    private static boolean isConnectedWifi(Context context) {
        NetworkInfo activeNetInfo = getNetworkInfo(context);
        return activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == TYPE_WIFI;
    }

    /**
     * Returns null when there is no active network; callers check for that.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    private static String getMobileNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Repeats the Wi-Fi check so this method gives a correct answer even when called alone.
        if (netInfo != null && netInfo.isConnected() && netInfo.getType() == TYPE_WIFI) {
            return "WIFI";
        } else if (netInfo != null && netInfo.isConnected() && netInfo.getType() == TYPE_MOBILE) {
            // Example: a connected mobile network with subtype LTE gives "LTE", HSPAP gives "3G"
            // and EDGE gives "2G"; unlisted subtypes give "NA".
            switch (netInfo.getSubtype()) {
                case (NETWORK_TYPE_1xRTT):
                case (NETWORK_TYPE_CDMA):
                case (NETWORK_TYPE_EDGE):
                case (NETWORK_TYPE_IDEN):
                case (NETWORK_TYPE_GPRS):
                    return "2G";

                case (NETWORK_TYPE_EVDO_0):
                case (NETWORK_TYPE_EVDO_A):
                case (NETWORK_TYPE_EVDO_B):
                case (NETWORK_TYPE_HSDPA):
                case (NETWORK_TYPE_HSPA):
                case (NETWORK_TYPE_HSUPA):
                case (NETWORK_TYPE_UMTS):
                case (NETWORK_TYPE_EHRPD):
                case (NETWORK_TYPE_HSPAP):
                    return "3G";

                case (NETWORK_TYPE_LTE):
                    return "LTE";
                default:
                    return "NA";
            }
        }

        // No network, a disconnected one, or a type other than Wi-Fi or mobile all end here.
        return "NA";
    }

    private static String getPrimaryAccount(Context context) {
        // Returns the name of the first account of type "com.google", or null when none are
        // visible.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts != null && accounts.length > 0) {
            return accounts[0].name;
        }

        return null;
    }

    private static final String APP_NAME_KEY = "com.alnolia.InstallReferrerNotifier.app_name";
    /**
     * 23 is the API level of Android 6.0.
     */
    private static final int MARSHMALLOW_SDK_VERSION = 23;

    /**
     * Fetches the advertising ID off the main thread with a timeout. Either onTimeout reports ""
     * and cancels the task, which stops AsyncTask from calling onPostExecute, or the background
     * work clears the timeout and onPostExecute reports the ID.
     */
    static class AdvertisingId extends AsyncTask<Context, Void, String> {

        private Context context_;
        private Handler handler_;

        public AdvertisingId(Context context) {
            context_ = context;
            handler_ = new Handler();
        }

        @Override
        protected final void onPreExecute() {
            handler_.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, 15000); //15 seconds timeout
        }

        /**
         * cancel(true) may interrupt the background call; the callback still fires immediately
         * with "".
         */
        private void onTimeout() {
            cancel(true);
            InstallReferrerNotifier.getInstance().advertisingIdCallback(context_, "");
        }

        @Override
        protected String doInBackground(Context... params) {
            Context context = null;

            if (params != null && params.length > 0) {
                context = params[0];
            }

            AdvertisingIdClient.Info adInfo = null;
            String advertisingId = "";

            if (context != null) {
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (IllegalStateException e) {
                    e.printStackTrace();

                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();

                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();

                } catch (SecurityException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (adInfo != null) {
                advertisingId = adInfo.getId();
            }

            // The callback then uses the context passed to execute rather than the one given to
            // the constructor.
            context_ = context;
            // Clears the pending timeout; Handler allows this from the background thread, and it
            // must happen before returning so the timeout does not fire after success.
            handler_.removeCallbacksAndMessages(null);

            return advertisingId;
        }

        @Override
        protected void onPostExecute(String advertisingId) {
            // Runs on the main thread after doInBackground, only when the task was not cancelled.
            InstallReferrerNotifier.getInstance().advertisingIdCallback(context_, advertisingId);
        }
    }
}
