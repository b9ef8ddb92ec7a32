/*
 * Acts as a single shared bridge between a cocos2d-x game's native layer and Android device
 * queries: identifiers, currency and short-number formatting driven by a locale, network type,
 * coarse location, installed apps, CPU load and deep-link intent parsing. Creating the one
 * instance at class initialisation registers it as a PluginWrapper listener, registers a
 * connectivity receiver, picks a locale from the network country and starts a background
 * advertising-ID lookup. On API 23+ with a target SDK of 23+, some methods ask
 * PermissionRequestManager for a runtime permission. The answer returns through
 * isPermissionGranted and is routed to deviceIdExec, locationExec or
 * saveAndGetExternalImagePathExec. Results reach the native side through the native static
 * callbacks, and most getters read the shared context from PluginWrapper.getContext().
 */
package com.alnolia.DeviceHelper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.alnolia.receivers.NetworkChangedReceiver;

import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both interfaces so the same singleton receives permission answers from
 * PermissionRequestManager and lifecycle calls from PluginWrapper.
 */
public class Helper implements PermissionResponseCallback, PluginListener {
    private static final String TAG = Helper.class.getSimpleName();
    public static final int LOCATION_PERMISSION = 0, PHONE_STATE = 1, EXTERNAL_STORAGE = 2;
    /**
     * Manifest meta-data key read by getApplicationName; its value may be a plain string or an
     * integer string-resource id.
     */
    private static final String APP_NAME_KEY = "com.alnolia.InstallReferrerNotifier.app_name";
    /**
     * Unicode rupee sign; getCurrencySymbol returns it in place of "Rs.", and getNumberInShort
     * compares against it to choose the lakh/crore scale.
     */
    public static final String RUPEE_SYMBOL = "\u20B9";
    /**
     * Query parameter name that ParseIntent picks out of a deep-link URI as the referrer.
     */
    private static String REFERRER_KEY = "referrer";

    /**
     * Set in the constructor before the context check, so it is non-null even when registration
     * was skipped; onDestroy unregisters it.
     */
    private NetworkChangedReceiver receiver;
    /**
     * Shared by the currency and short-number formatters; the constructor sets it once and falls
     * back to Locale.US.
     */
    private static Locale currentLocale_;
    /**
     * Static so that the copy step still sees the source path when it runs later from the
     * permission callback rather than directly from saveAndGetExternalImagePath.
     */
    private static String localImagePath;

    /**
     * Suffixes appended by the short-number formatters; the *_VALUE constants hold the matching
     * magnitudes.
     */
    private final static String BILLION_SYMBOL = "b";
    private final static String MILLION_SYMBOL = "m";
    private final static String LAKH_SYMBOL = "L";
    private final static String CRORE_SYMBOL = "Cr";
    private final static long BILLION_VALUE = 1000000000L;
    private final static long MILLION_VALUE = 1000000L;
    private final static long LAKH_VALUE = 100000L;
    private final static long CRORE_VALUE = 10000000L;
    /**
     * Permissions checked by getAllowedPermissions; this order fixes the order of names in its
     * comma-separated result.
     */
    private final static String[] permissionArray = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * API level 23 is Android 6.0, the first release with runtime permission prompts.
     */
    private final static int MARSHMALLOW_SDK_VERSION = 23;
    /**
     * Eagerly created during class initialisation, so the constructor's side effects run the first
     * time any static member of Helper is used; PluginWrapper must already hold a context by then
     * or the receiver and locale setup are skipped.
     */
    private static final Helper helper_ = new Helper();

    private Helper() {
        // Registers for lifecycle callbacks such as onDestroy, which is where the connectivity
        // receiver is released.
        PluginWrapper.addListener(this);

        // Check if receiver is already registered
        if (null == receiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new NetworkChangedReceiver();
            Context context = PluginWrapper.getContext();
            // With no context, nothing is registered and the locale stays null until the Locale.US
            // fallback below.
            if (null != context) {
                context.registerReceiver(receiver, intentFilter);

                try {
                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != manager) {
                        // Two-letter ISO code of the registered network's country; combined with
                        // the UI language, for example language "en" and country "in" give en_IN,
                        // whose currency is INR.
                        String country = manager.getNetworkCountryIso();
                        if (isStringNotNullOrEmpty(country)) {
                            Locale currentLocale = context.getResources().getConfiguration().locale;
                            try {
                                currentLocale_ =
                                        new Locale(currentLocale.getLanguage(), country);
                            } catch (Exception e) {
                                // Falls back to the device's configured locale if building the
                                // combined locale fails.
                                currentLocale_ = context.getResources().getConfiguration().locale;
                            }
                        } else {
                            currentLocale_ = context.getResources().getConfiguration().locale;
                        }
                    } else {
                        currentLocale_ = context.getResources().getConfiguration().locale;
                    }
                } catch (Exception e) {
                    currentLocale_ = null;
                }
            } else {
                OLog.OLOG_E(
                        "Context is null in PluginWrapper. CALLBACKS FOR NETWORK CHANGE WILL NOT BE TRIGGERED AND " +
                                "DEFAULT LOCALE WILL BE USED");

            }
            // Guarantees the formatters get a non-null locale even when no context was available.
            if (null == currentLocale_) {
                currentLocale_ = Locale.US;
            }
        }
        // Starts the asynchronous advertising-ID fetch once per process; the value arrives later
        // through advertisingIdReceived.
        getAdvertisingId();

    }

    /**
     * Returns the granted permissions from permissionArray joined by commas, for example storage
     * and camera granted gives
     * "android.permission.WRITE_EXTERNAL_STORAGE,android.permission.CAMERA"; returns "" if none
     * are granted, and needs a non-null context.
     */
    public static String getAllowedPermissions() {
        String allowedPermission = "";
        for (String prm : permissionArray) {
            int res = PluginWrapper.getContext().checkCallingOrSelfPermission(prm);
            if (res == PackageManager.PERMISSION_GRANTED) {
                allowedPermission += (prm + ",");
            }
        }
        // Drops the trailing comma; the test is false only for the empty string.
        if (allowedPermission.length() > 1) {
            allowedPermission = allowedPermission.substring(0, allowedPermission.length() - 1);
        }
        return allowedPermission;
    }

    /**
     * Maps each package name to its user-visible label, skipping system packages unless
     * includeSystemApps is true; package names are unique, so no entry overwrites another.
     */
    public static Map<String, String> getAllInstalledApplications(Context context, boolean includeSystemApps) {
        Map<String, String> installedApplications = new HashMap<>();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList =
                packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo packageInfo : packageInfoList) {
            // The system check runs first, so excluded packages never have their labels loaded.
            if (isSystemPackage(packageInfo) && !includeSystemApps) {
                continue;
            }
            installedApplications.put(packageInfo.packageName,
                    packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
        }
        return installedApplications;
    }

    public static Map<String, String> getAllUserInstalledApplications(Context context) {
        return getAllInstalledApplications(context, false);
    }

    /**
     * Recursively logs every key of a bundle at error level under the tag "BundleDebug", framing
     * each nested bundle with banner lines; a null bundle logs nothing.
     */
    public static void printBundleValues(Bundle bundle) {
        if (null == bundle) return;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                Log.e("BundleDebug", "====================" + key + "(Bundle) =>  ===================");
                printBundleValues((Bundle) value);
                Log.e("BundleDebug", "================= END =====================");
            } else {
                Log.e("BundleDebug", key + " => " + value + "(" + value.getClass() + ")");
            }
        }
    }

    /**
     * True when the FLAG_SYSTEM bit is set, meaning the app is installed in the device's system
     * image.
     */
    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Implemented on the native side; receives the advertising ID, or "" when the lookup failed.
     */
    public native static void advertisingIdReceived(String advertiserId);

    /**
     * Uses the PluginWrapper context; the lookup runs on an AsyncTask worker thread, so this
     * returns before the ID is known.
     */
    public static void getAdvertisingId() {
        getAdvertisingId(PluginWrapper.getContext());
    }

    public static void getAdvertisingId(Context context) {
        new AdvertisingId().execute(context);
    }

    /**
     * Returns Build.MODEL, or "" if reading it throws.
     */
    public static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * Returns Build.MANUFACTURER, or "" if reading it throws.
     */
    public static String getDeviceOEM() {
        String oem = "";
        try {
            oem = Build.MANUFACTURER;
        } catch (Exception e) {
        }
        return oem;
    }

    /**
     * Does nothing.
     */
    static void createSnapshot() {
    }

    /**
     * Requests the storage permission with the singleton as callback; the answer reaches
     * saveAndGetExternalImagePathExec through isPermissionGranted.
     */
    static void saveAndGetExternalImagePathForced() {
        PermissionRequestManager.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, helper_);
    }

    /**
     * Stores the path before branching so the copy step reads it whether it runs now or after the
     * permission answer; with no context, it reports failure at once with an empty path.
     */
    static void saveAndGetExternalImagePath(String value) {
        Context context = PluginWrapper.getContext();
        localImagePath = value;
        if (null == context) {
            externalStorageImageCb(false, "");
        } else {
            if (isTargetingMarshmallow()) {
                saveAndGetExternalImagePathForced();
            } else {
                // Without runtime permissions, the copy runs immediately as if the permission had
                // been granted.
                saveAndGetExternalImagePathExec(true);
            }
        }
    }

    public native static void externalStorageImageCb(boolean isSuccess, String external);

    /**
     * Copies the source image to the root of external storage under its own file name and reports
     * the new path. For example, "assets/logo.png" gives pictureName "logo.png", opens asset
     * "logo.png", writes <external>/logo.png and reports that path with success true. A false
     * argument reports failure with "".
     */
    static void saveAndGetExternalImagePathExec(boolean isSuccess) {
        String external = "";
        if (isSuccess) {
            try {

                // lastIndexOf gives -1 when there is no slash, so +1 yields 0 and the whole string
                // becomes the name.
                String pictureName =
                        localImagePath.substring(localImagePath.lastIndexOf("/") + 1, localImagePath.length());
                File file = new File(Environment.getExternalStorageDirectory(), pictureName);
                InputStream in = null;
                // Paths beginning with "assets" are read from the APK assets by the last path
                // segment only; everything else is opened as a filesystem path.
                if (localImagePath.startsWith("assets")) {
                    // IT is asset file
                    in = PluginWrapper.getContext().getResources()
                            .getAssets()
                            .open(pictureName);
                } else {
                    // IT File Path
                    in = new FileInputStream(localImagePath);
                }

                // Try-with-resources closes both streams even when copying fails; FileOutputStream
                // overwrites any existing file of the same name.
                try (InputStream src = in; OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = src.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                // Set only after the copy finishes, so any failure leaves the reported path empty.
                external = Environment.getExternalStorageDirectory().toString() + "/" + pictureName;
            } catch (Exception e) {
                // Any exception, such as a missing source or unwritable storage, turns into a
                // failure callback with "".
                isSuccess = false;
            }
            externalStorageImageCb(isSuccess, external);
        } else {
            // callback
            externalStorageImageCb(isSuccess, external);
        }
    }

    /**
     * Parses the string as a double and formats it in the default locale with no fraction digits,
     * using the default half-even rounding; for example "1234567.6" gives "1,234,568" in a US
     * locale. Input that does not parse is formatted as -1.
     */
    public static String getNumberInFormat(String value) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        double doubleValue = -1;
        try {
            doubleValue = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numberFormat.format(doubleValue);
    }

    /**
     * Looks up the currency of currentLocale_ and returns its symbol, with "Rs." replaced by the
     * rupee sign; any exception, for example a locale whose country has no currency, yields "$".
     */
    public static String getCurrencySymbol() {
        String symbol;
        try {
            Currency c = Currency.getInstance(currentLocale_);
            symbol = c.getSymbol();
            if (symbol.equalsIgnoreCase("Rs.")) {
                symbol = RUPEE_SYMBOL;
            }
        } catch (Exception e) {
            symbol = "$";
        }
        return symbol;
    }

    /**
     * Returns the ISO 4217 code of currentLocale_'s currency, or "USD" when the lookup throws.
     */
    public static String getCurrencyCode() {
        String currency;
        try {
            Currency c = Currency.getInstance(currentLocale_);
            currency = c.getCurrencyCode();
        } catch (Exception e) {
            currency = "USD";
        }
        return currency;
    }

    /**
     * Chooses the lakh/crore scale when the locale's currency symbol is the rupee sign, otherwise
     * billion/million. The value must be a whole number, because Long.valueOf throws
     * NumberFormatException otherwise and that propagates to the caller.
     */
    public static String getNumberInShort(String value) {
        long digits = value.length();
        long amount = Long.valueOf(value);
        String formattedValue;
        if (getCurrencySymbol().equals(RUPEE_SYMBOL)) {
            formattedValue = getIndianFormattedNumber(amount, digits);
        } else {
            formattedValue = getStandardFormattedNumber(amount, digits);
        }

        return formattedValue;
    }

    /**
     * Thresholds are strictly greater-than: 25000000 gives "2.5Cr", 250000 gives "2.5L", and
     * 100000 itself falls through to the full number. The scaled value keeps up to two decimals in
     * the default locale, while the unscaled branch uses currentLocale_'s grouping.
     */
    private static String getIndianFormattedNumber(long amount, long digits) {
        String formattedValue = "";
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        if (amount > Math.pow(10, 7)) {
            formattedValue =
                    numberFormat.format((1f * amount) / (Math.pow(10, 7))) + CRORE_SYMBOL;
        } else if (amount > Math.pow(10, 5)) {
            formattedValue =
                    numberFormat.format((1f * amount) / (Math.pow(10, 5))) + LAKH_SYMBOL;
        } else {
            numberFormat = NumberFormat.getNumberInstance(currentLocale_);
            numberFormat.setMaximumFractionDigits(0);
            formattedValue = numberFormat.format(amount);
        }

        return formattedValue;
    }

    /**
     * Thresholds are strictly greater-than: 1500000 gives "1.5m" and 2000000000 gives "2b", while
     * 999999 is printed in full with currentLocale_'s grouping, such as "999,999" for en_US.
     */
    private static String getStandardFormattedNumber(long amount, long digits) {
        String formattedValue = "";
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        if (amount > Math.pow(10, 9)) {
            formattedValue =
                    numberFormat.format((1f * amount) / (Math.pow(10, 9))) + BILLION_SYMBOL;
        } else if (amount > Math.pow(10, 6)) {
            formattedValue =
                    numberFormat.format((1f * amount) / (Math.pow(10, 6))) + MILLION_SYMBOL;
        } else {
            numberFormat = NumberFormat.getNumberInstance(currentLocale_);
            numberFormat.setMaximumFractionDigits(0);
            formattedValue = numberFormat.format(amount);
        }

        return formattedValue;
    }

    /**
     * Returns Build.VERSION.RELEASE, or "" if reading it throws.
     */
    public static String getDeviceOSVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return osVersion;
    }

    public static boolean isTargetingMarshmallow() {
        return isTargetingMarshmallow(PluginWrapper.getContext());
    }

    /**
     * True only when both the device runs API 23+ and the app targets 23+; only then do callers go
     * through runtime permission requests.
     */
    public static boolean isTargetingMarshmallow(Context context) {
        return getTargetSdkVersion(context) >= MARSHMALLOW_SDK_VERSION
                && Build.VERSION.SDK_INT >= MARSHMALLOW_SDK_VERSION;
    }

    static int getTargetSdkVersion(Context context) {
        // Default used when the context is null or the package lookup fails.
        int targetSdkVersion = 11;
        try {
            if (null != context) {
                targetSdkVersion =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
                                .targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * Returns "WIFI" when a Wi-Fi network is connected, otherwise the mobile generation label or
     * "NA"; needs a non-null context.
     */
    public static String getNetworkType() {
        String result;
        Context context = PluginWrapper.getContext();
        if (isConnectedWifi()) {
            result = "WIFI";
        } else {
            result = getMobileNetworkType(context);
        }
        return result;
    }

    public static String getApplicationPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID; needs a non-null context.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(PluginWrapper.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * With a null context, returns "" and makes no callback. When force is set on a
     * runtime-permission device without READ_PHONE_STATE, it requests the permission, returns ""
     * now and delivers the ID later through deviceIdExec. Otherwise it reads the telephony device
     * ID if the permission is granted, calls deviceIdCb synchronously and returns the same value.
     */
    public static String getDeviceId(boolean force) {
        Context context = PluginWrapper.getContext();
        String deviceId = "";
        if (null == context) {
            return deviceId;
        }
        if (force &&
                Helper.isTargetingMarshmallow() &&
                !PermissionRequestManager.isPermissionAlreadyGranted(Manifest.permission.READ_PHONE_STATE, context)) {
            getDeviceIdForced();
        } else {
            boolean permissionGranted =
                    context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                            PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                try {
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != telephonyManager) {
                        deviceId = telephonyManager.getDeviceId();
                    }
                } catch (Exception e) {
                    //Do nothing
                }
                // Falls back to ANDROID_ID when the telephony ID is empty, whitespace or could not
                // be read.
                if (!Helper.isStringNotNullOrEmpty(deviceId)) {
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            // Without the permission, this reports false with "".
            deviceIdCb(permissionGranted, deviceId);
        }
        return deviceId;
    }

    /**
     * The answer comes back through isPermissionGranted and is handled by deviceIdExec.
     */
    public static void getDeviceIdForced() {
        PermissionRequestManager.requestPermission(Manifest.permission.READ_PHONE_STATE, helper_, true);
    }

    /**
     * The answer comes back through isPermissionGranted and is handled by locationExec.
     */
    private static void getLocationForced() {
        PermissionRequestManager.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, helper_);
    }

    public native static void deviceIdCb(boolean isSucessfull, String deviceId);

    public native static void onLocationUpdate(boolean isSucessfull, String lat, String lng);

    /**
     * Runs after the READ_PHONE_STATE answer; unlike getDeviceId, it has no ANDROID_ID fallback,
     * so a granted permission can still report success with an empty or null ID.
     */
    private void deviceIdExec(boolean isSuccess) {
        String deviceId = "";
        if (!isSuccess) {
            deviceIdCb(false, deviceId);
        } else {
            Context context = PluginWrapper.getContext();
            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telephonyManager) {
                    deviceId = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                //Do nothing
            }
            deviceIdCb(true, deviceId);
        }
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(PluginWrapper.getContext());
    }

    /**
     * A null context throws NullPointerException with the message "Context is Null"; a missing
     * ACCESS_NETWORK_STATE permission is logged and reported as false instead of throwing.
     */
    public static boolean isNetworkAvailable(Context context) {
        Objects.requireNonNull(context, "Context is Null");

        int res = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (res != PackageManager.PERMISSION_GRANTED) {
            OLog.OLOG_E(TAG, "Add ACCESS_NETWORK_STATE first");
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected means an active network exists and reports isConnected.
        return ((activeNetworkInfo != null) && activeNetworkInfo.isConnected());
    }

    /**
     * Returns the registered network operator's name, or "" when there is no context or any
     * exception occurs.
     */
    public static String getOperator() {
        Context context = PluginWrapper.getContext();
        String operator = "";
        if (null == context) {
            return operator;
        }
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            // do nothing
        }
        return operator;
    }

    /**
     * Returns the package name of the installer, or "" when there is no context or the installer
     * is unknown, as for sideloaded apps.
     */
    public static String getInstallerStoreName() {
        Context context = PluginWrapper.getContext();
        String storeName = "";
        if (null == context) {
            return storeName;
        }
        PackageManager packageManager = context.getPackageManager();
        if (null != packageManager) {
            String installer = packageManager.getInstallerPackageName(context.getPackageName());
            if (null != installer) {
                storeName = installer;
            }
        }
        return storeName;
    }

    /**
     * Checks the coarse-location permission without requesting it, then hands the result to
     * locationExec.
     */
    public static void getLocation() {
        Context context = PluginWrapper.getContext();
        boolean isPermissionGranted =
                null != context
                        && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
        locationExec(isPermissionGranted);
    }

    /**
     * Calls onLocationUpdate once per call. Without permission it reports false with "0.0" and
     * "0.0". With permission it reports true even when no fix is found, again as "0.0" for each
     * coordinate.
     */
    private static void locationExec(boolean isSuccess) {
        Location location = null;
        if (!isSuccess) {
            location = new Location("");
            location.setLatitude(0.0);
            location.setLongitude(0.0);
            // String.format("%s", 0.0) produces "0.0".
            onLocationUpdate(isSuccess, String.format("%s", location.getLatitude()),
                    String.format("%s", location.getLongitude()));
            return;
        }
        Context context = PluginWrapper.getContext();
        try {
            LocationManager
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // pick the best coarse provider and use its last known location
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);
                // Passing false to getBestProvider considers disabled providers too; only the
                // cached last location is read, and no new fix is requested.
                String provider = locationManager.getBestProvider(criteria, false);
                if (isStringNotNullOrEmpty(provider)) {
                    try {
                        location = locationManager.getLastKnownLocation(provider);
                    } catch (SecurityException ex) {

                    }
                }
            }
        } catch (Exception e) {

        }
        // Substitutes zero coordinates so the callback never receives a null location.
        if (null == location) {
            location = new Location("");
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        }
        onLocationUpdate(isSuccess, String.format("%s", location.getLatitude()),
                String.format("%s", location.getLongitude()));
    }

    /**
     * Whitespace counts as empty: "  " returns false.
     */
    static boolean isStringNotNullOrEmpty(String value) {
        return null != value && !value.trim().isEmpty();
    }

    /**
     * Tries meta-data under APP_NAME_KEY, first as a string and then as a string-resource id,
     * before falling back to the application label; returns null when there is no context or the
     * package lookup fails.
     */
    public static String getApplicationName() {
        Context context = PluginWrapper.getContext();
        String name = null;
        if (null != context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    name = ai.metaData.getString(APP_NAME_KEY);
                    if (!isStringNotNullOrEmpty(name)) {
                        try {
                            // Bundle.getString yields null for an integer value, which is why the
                            // resource-id lookup follows; a missing key gives 0, getString(0)
                            // throws and the name resets to null.
                            int id = ai.metaData.getInt(APP_NAME_KEY);
                            name = context.getResources().getString(id);
                        } catch (Exception e) {
                            name = null;
                        }

                    }
                }
                // If we didn't got in meta-data get through Label name
                if (!isStringNotNullOrEmpty(name)) {
                    name = (String) packageManager
                            .getApplicationLabel(
                                    packageManager.getApplicationInfo(context.getPackageName(), 0));
                }
            } catch (final PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
        }
        return name;
    }

    /*
    *  Just returns current App version name
    * */
    public static String getAppVersionName() {
        // Returns null when there is no context or the package lookup fails.
        Context context = PluginWrapper.getContext();
        String versionName = null;
        if (null != context) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                if (null != packageInfo) {
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
        }
        return versionName;
    }

    /*
        This method returs if App is still in foreground or not.
    */
    public static boolean isAppOnForeground() {
        // Needs a non-null context.
        Context context = PluginWrapper.getContext();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name exactly counts, so processes with
            // a ":suffix" name are not matched.
            if (appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals
                    (packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Samples the aggregate "cpu" line of /proc/stat twice, 360 ms apart, and returns busy time as
     * a percentage of elapsed time. For example, busy 1000 to 1090 and idle 5000 to 5270 give
     * 90/(6360-6000)*100 = 25. Any exception returns 0.
     */
    static float getCpuUsage() {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
            // The " +" pattern treats runs of spaces as one separator, so toks[0] is "cpu" and
            // toks[1] is the first counter.
            String[] toks = reader.readLine().split(" +");  // Split on one or more spaces

            // Index 4 is the idle counter; the busy sum takes indexes 1-3 and 5-8, that is user,
            // nice, system, iowait, irq, softirq and steal.
            long idle1 = Long.parseLong(toks[4]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            try {
                // Blocks the calling thread for 360 ms, so this must not be called on the UI
                // thread.
                Thread.sleep(360);
            } catch (Exception e) {
            }

            // Rewinds so the second readLine returns the first line again with fresh counters.
            reader.seek(0);
            String load = reader.readLine();

            toks = load.split(" +");

            long idle2 = Long.parseLong(toks[4]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[5])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // The float cast on the numerator makes this a float division; if no ticks elapsed
            // between samples, the result is NaN.
            return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)) * 100;

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns the active network, or null when there is none.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnectedWifi() {
        Context context = PluginWrapper.getContext();
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() ==
                ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns "WIFI" for an active Wi-Fi network, a 2G, 3G or LTE label from the mobile subtype,
     * and "NA" when disconnected, for other network types or for subtypes not listed.
     */
    private static String getMobileNetworkType(Context context) {
        String networkType = "NA";
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = ((activeNetworkInfo != null) && activeNetworkInfo.isConnected());
        if (isConnected) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "LTE";
                        break;
                    default:
                        networkType = "NA";
                }
            }
        }
        return networkType;
    }

    public static JSONObject getKeyValueFromUrl(String url) {
        JSONObject urlMap = new JSONObject();
        Uri uri = Uri.parse(url);
        Set<String> params =
                Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ? uri.getQueryParameterNames() :
                        new HashSet<String>();
        for (String key : params) {
            try {
                String parameter = uri.getQueryParameter(key);
                if (parameter != null) {
                    urlMap.put(key, parameter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return urlMap;
    }

    public native static void attributionTrack(String value);

    private static void setAttributionRefferal(String referrer) {
    }

    /**
     * Handles a deep-link intent once: it is skipped with no data URI, when already marked or when
     * relaunched from recents. String extras, URL-decoded, and query parameters are merged into
     * one JSON object; query parameters are written later and replace extras of the same name. The
     * result is then sent to deepIntegratedMessageRecieved.
     */
    public static void ParseIntent(Intent intent) {
        if (null != intent && null != intent.getData() && !intent.getBooleanExtra(
                "already_processed", false) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) ==
                0)) {
            String referrer = null;
            JSONObject jsonObject = new JSONObject();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    // getString returns null for non-string extras, which are stored as "".
                    String bundleValues = bundle.getString(key);
                    try {
                        if (bundleValues == null) {
                            bundleValues = "";
                        }
                        try {
                            // Decoding turns "+" into a space and %XX escapes into characters;
                            // malformed escapes throw IllegalArgumentException, and the raw value
                            // is kept instead.
                            bundleValues = URLDecoder.decode(bundleValues, "UTF-8");
                            jsonObject.put(key, bundleValues);
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            jsonObject.put(key, bundleValues);
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Uri data = intent.getData();
            Set<String> params = new HashSet<>();
            // Query parameter names are only read above API 11; otherwise the empty set means no
            // parameters are added.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                params = data.getQueryParameterNames();
            }
            for (String key : params) {
                try {
                    String parameter = data.getQueryParameter(key);
                    if (parameter == null) {
                        parameter = "";
                    }
                    if (key.equals(REFERRER_KEY)) {
                        referrer = parameter;
                    }
                    jsonObject.put(key, parameter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // referrer stays null when the URI has no "referrer" parameter.
            setAttributionRefferal(referrer);
            deepIntegratedMessageRecieved(jsonObject);
            // Marks the caller's Intent so the same Intent object is not handled a second time.
            intent.putExtra("already_processed", true);
        }
    }

    public native static void deepIntegratedMessageRecieved(JSONObject uriData);

    /**
     * Unregisters the connectivity receiver and swallows any exception, including the one thrown
     * when the receiver was never registered because the context was null.
     */
    public void onDestroy() {
        try {
            if (null != receiver) {
                PluginWrapper.getContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Required by PluginListener; does nothing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Does nothing; permission answers arrive through isPermissionGranted instead.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * Dispatches a permission answer by name to the matching continuation; other permission names
     * are ignored.
     */
    @Override
    public void isPermissionGranted(String permissionName, boolean isGranted) {
        if (permissionName.equals(Manifest.permission.READ_PHONE_STATE)) {
            deviceIdExec(isGranted);
        } else if (permissionName.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationExec(isGranted);
        } else if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveAndGetExternalImagePathExec(isGranted);
        }
    }

    /**
     * Reports false for every request.
     */
    public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {
        return false;
    }

    /**
     * Runs the advertising-ID lookup on a worker thread, because getAdvertisingIdInfo blocks and
     * may not be called on the main thread; onPostExecute then delivers the result on the UI
     * thread.
     */
    static class AdvertisingId extends AsyncTask<Context, Void, String> {
        @Override
        protected String doInBackground(Context... contexts) {
            // Only the first context passed to execute is used.
            Context context = contexts[0];
            String adId = "";
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                // Encountered a recoverable error connecting to Google Play services.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure above leaves adInfo null, so "" is delivered.
            if (null != adInfo) {
                adId = adInfo.getId();
            }
            return adId;
        }

        @Override
        protected void onPostExecute(String adId) {
            try {
                // An UnsatisfiedLinkError, thrown when the native method is not yet bound, is
                // swallowed so the result is dropped instead of crashing.
                advertisingIdReceived(adId);
            } catch (UnsatisfiedLinkError er) {

            }
        }
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset, as 32
     * lowercase hex characters; for example "abc" gives "900150983cd24fb0d6963f7d28e17f72". Null
     * input throws, and null is returned if MD5 is unavailable.
     */
    public static String calculateMD5Hash(String password) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 0xFF maps the signed byte to 0-255, for example -1 becomes "ff";
                // the loop pads single digits, so 10 becomes "0a".
                String h = Integer.toHexString(0xFF & b);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                sb.append(h);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
