/*
 * Gathers device, app, network, location and identifier details for an Android app and turns a
 * subset of them into a JSON payload for events. The constructor fills most fields once, in a
 * fixed order: build and package facts, an advertising-ID lookup on a background task, preload
 * meta-data, locale and screen classes, last known location, carrier name, an App Set ID request,
 * install source, stored push tokens and user ID, install times and the user agent. The
 * advertising ID and App Set ID arrive later through callbacks, so getDeviceInfo reads whatever
 * those fields hold when it is called. Other helpers cover permission checks, MD5 signatures,
 * network type and gzip compression of request bodies.
 */
package com.alnolia.eventsdk;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are plain and unsynchronized; the constructor writes most of them, and the advertising-ID
 * and App Set ID callbacks write two more after construction returns.
 */
class AlnoliaDeviceInfo {
    //Device Information
    private static final String[] permissionArray = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    Locale locale;
    String language;
    String country;

    String screenSize;
    String screenFormat;
    String deviceType;
    String screenDensity;
    String displayWidth;
    String displayHeight;
    /**
     * Filled only through setImei; the constructor does not set it.
     */
    String imei;
    /**
     * Latitude and longitude are kept as decimal strings such as "0.0", written by locationExec
     * and read by getDeviceInfo.
     */
    String _latitude;
    String _longitude;
    String _operatorName;
    String oaid;

    String deviceManufacturer;
    String deviceModel;
    String osVersion;
    String packageName;

    String deviceBrand;
    String deviceBuild;
    String platform;
    String sdkVersion;
    String buildProduct;
    String deviceUserAgent;
    String hardwareName;
    String appName;

    /**
     * Null until the App Set ID task succeeds; if the task fails it stays null.
     */
    String appset_id;
    String appVersion;
    String installSource;
    String apiLevel;
    String andi; //this is Android iD
    String abi; // primary supported ABI

    String amid;
    String aifa;

    /**
     * Null until the AdvertisingId task posts its result; it then holds the ID, or "" when the
     * lookup failed.
     */
    String _advertisingId;

    boolean isAmazonAvailable;
    boolean isAmazonLimitAdTrackingEnabled;
    boolean isGooglePlayServicesAvailable;
    boolean isLimitedTrackingEnabled;
    /**
     * Install and update times in epoch milliseconds; they stay 0 if the package lookup fails.
     */
    long firstInstallTime;
    long lastUpdateTime;

    String fcmRegId;
    String gcmRegId;
    String gcmProcessId;
    String customUserId;
    String preloadCampaign;
    String preloadGroup;
    String preloadSource;
    String fbAttributionId;
    /**
     * The App_Name metadata key to get custom App name
     */
    private static final String APP_NAME_KEY = "com.alnolia.eventsdk.app_name";
    /**
     * Kept for later lookups by getDeviceInfo, getAllowedPermissions, getLocation() and
     * isPermissionGranted.
     */
    Context mContext;

    AlnoliaDeviceInfo(Context context) {
        // Must be assigned before getLocation() below, because that overload reads mContext rather
        // than the parameter.
        mContext = context;
        setAppInfo(context);
        // Starts an asynchronous lookup and returns at once; _advertisingId is still null when the
        // constructor finishes.
        getAdvertisingId(context);
        setPreloadCampaign(context);
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Language and country come from the resolved Locale, for example "en" and "US".
        this.locale = AlnoliaUtils.getLocale(configuration);
        language = locale.getLanguage();
        country = locale.getCountry();

        // screenLayout packs both the size class and the long flag; each helper masks out the bits
        // it needs.
        int screenLayout = configuration.screenLayout;
        this.screenSize = getScreenSize(screenLayout);
        this.screenFormat = getScreenFormat(screenLayout);
        this.deviceType = getDeviceType(screenLayout);
        this.screenDensity = getScreenDensity(displayMetrics);
        this.displayWidth = getDisplayWidth(displayMetrics);
        this.displayHeight = getDisplayHeight(displayMetrics);
        getLocation();
        _operatorName = getOperator(context);
        // Asynchronous like the advertising ID; appset_id is filled by a listener after this call
        // returns.
        getappSetId(context);
        installSource = getInstallSource(context);

        // The three session values come from the same private preferences file, and each defaults
        // to "" when the key is absent.
        setFcmRegId(context.getSharedPreferences("alnolia-pref-session", Context.MODE_PRIVATE).getString("fcm_device_token_key", ""));
        setGcmRegId(context.getSharedPreferences("alnolia-pref-session", Context.MODE_PRIVATE).getString("gcm_device_token_key", ""));
        getInstallTimestamps(context);
        setCustomUserId(context.getSharedPreferences("alnolia-pref-session", Context.MODE_PRIVATE).getString("custom_user_id", ""));
        deviceUserAgent = getDeviceUserAgent(context);

    }

    /**
     * Requests the App Set ID through Play services and stores only the ID; the scope is read but
     * not kept. Nothing handles failure, so appset_id keeps its earlier value, null by default.
     */
    private void getappSetId(Context context) {

        Task<AppSetIdInfo> task = AppSet.getClient(context).getAppSetIdInfo();

        task.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
            @Override
            public void onSuccess(AppSetIdInfo appSetIdInfo) {
                // Process the successfully loaded AppSetIdInfo.
                // Retrieve the App Set Id and its scope from the AppSetIdInfo.
                int scope = appSetIdInfo.getScope();
                String id = appSetIdInfo.getId();

                appset_id = id;

            }
        });
    }

    /**
     * Copies static Build values and package facts into fields; sdkVersion is the fixed string
     * "1.0", and apiLevel is the decimal SDK_INT, such as "33".
     */
    private void setAppInfo(Context context) {
        abi = getABI();
        deviceBrand = Build.BRAND;
        deviceBuild = Build.DEVICE;
        packageName = context.getPackageName();
        deviceManufacturer = Build.MANUFACTURER;
        deviceModel = Build.MODEL;
        platform = "Android";
        buildProduct = Build.PRODUCT;
        osVersion = Build.VERSION.RELEASE;
        hardwareName = Build.DISPLAY;
        sdkVersion = "1.0";
        appName = getAppName(context);
        appVersion = getAppVersion(context);
        // String.format with %d uses the default locale, so digits follow that locale's numbering.
        apiLevel = String.format("%d", Build.VERSION.SDK_INT);

    }

    /**
     * Builds the event device object. IP, operator and CPU name are read fresh on each call, while
     * location and screen density come from the cached fields. With isOnline true it adds the
     * identifiers: the advertising ID goes under both "advid" and "idfa", and the Android ID under
     * both "idfv" and "andi". JSONObject.put drops a key whose value is null, so an identifier
     * that has not arrived yet is missing from the output.
     */
    public JSONObject getDeviceInfo(boolean isOnline) {
        JSONObject dInfo = new JSONObject();
        try {
            dInfo.put("d_oem", deviceManufacturer);
            dInfo.put("d_model", deviceModel);
            dInfo.put("brand", deviceBrand);
            dInfo.put("d_osver", osVersion);
            dInfo.put("ip", getLocalIpAddress());
            dInfo.put("op", getOperator(mContext));
            dInfo.put("long", _longitude);
            dInfo.put("lat", _latitude);
            if (isOnline) {
                dInfo.put("asid", appset_id);
                dInfo.put("advid", _advertisingId);
                dInfo.put("idfa", _advertisingId);
                dInfo.put("idfv", getAndroidId(mContext));
                dInfo.put("andi", getAndroidId(mContext));
            }
            dInfo.put("res", screenDensity);
            dInfo.put("abi_lvl", abi);
            dInfo.put("d_cpu", getCpuName());

        } catch (JSONException e) {
            // JSONException is wrapped so that callers do not have to declare it.
            throw new RuntimeException(e);
        }
        return dInfo;
    }

    /**
     * Returns the manifest versionName, or "unknown" when it is empty or the package lookup
     * throws.
     */
    private String getAppVersion(Context context) {
        String appVersion = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                appVersion = packageInfo.versionName;
            }
        } catch (Exception exception) {
        }

        return appVersion;
    }

    /**
     * On API 30 and above it reports the package that initiated the install; below that it uses
     * the older installer-package query. The chosen value is also written to the installSource
     * field. Any exception returns null, and the field then keeps whatever it held.
     */
    private String getInstallSource(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(context.getPackageName());
                if (installSourceInfo != null)
                    installSource = installSourceInfo.getInitiatingPackageName();
            } else {
                installSource = packageManager.getInstallerPackageName(context.getPackageName());
            }

            return installSource;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Returns the label from the PackageManager, or "unknown" if the lookup throws; unlike
     * getApplicationName, it ignores the custom app-name meta-data.
     */
    private String getAppName(Context context) {
        try {
            PackageManager pmanager = context.getPackageManager();
            ApplicationInfo applicationInfo = pmanager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return pmanager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Buckets densityDpi: 0 gives null, below 140 gives "low", above 200 gives "high", and
     * everything from 140 to 200 gives "medium". For example 120 gives "low", 160 gives "medium"
     * and 480 gives "high".
     */
    private String getScreenDensity(DisplayMetrics displayMetrics) {
        int densityDpi = displayMetrics.densityDpi;

        if (densityDpi == 0) {
            return null;
        } else if (densityDpi < 140) {
            return "low";
        } else if (densityDpi > 200) {
            return "high";
        }

        return "medium";
    }

    private String getDisplayWidth(DisplayMetrics displayMetrics) {
        return String.valueOf(displayMetrics.widthPixels);
    }

    private String getDisplayHeight(DisplayMetrics displayMetrics) {
        return String.valueOf(displayMetrics.heightPixels);
    }

    /**
     * Small and normal size classes count as "phone", large and xlarge as "tablet", and an
     * undefined size gives null.
     */
    private String getDeviceType(int screenLayout) {
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "phone";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "phone";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "tablet";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "tablet";
            default:
                return null;
        }
    }

    /**
     * Takes the first entry of the supported-ABI list, which is the preferred one, for example
     * "arm64-v8a"; a null or empty list falls back to AlnoliaUtils.getCpuAbi().
     */
    private String getABI() {
        String[] supportedAbis = AlnoliaUtils.getSupportedAbis();
        if (supportedAbis != null && supportedAbis.length != 0) {
            return supportedAbis[0];
        }
        return AlnoliaUtils.getCpuAbi();
    }

    /**
     * Masks the long bit: "long" for tall screens, "normal" otherwise, and null when the layout
     * leaves it undefined.
     */
    private String getScreenFormat(int screenLayout) {
        switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
            case Configuration.SCREENLAYOUT_LONG_YES:
                return "long";
            case Configuration.SCREENLAYOUT_LONG_NO:
                return "normal";
            default:
                return null;
        }
    }

    /**
     * Same size mask as getDeviceType, but returns the size class name itself.
     */
    private String getScreenSize(int screenLayout) {
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return null;
        }
    }

    /**
     * Tries the JVM http.agent property first. If that is empty, it uses WebSettings on API 17 and
     * above, and on older levels a temporary WebView that is destroyed afterward. Any Exception or
     * VerifyError is swallowed, and userAgent keeps the empty string.
     */
    private String getDeviceUserAgent(Context context) {
        String userAgent = System.getProperty("http.agent", "");
        if (TextUtils.isEmpty(userAgent)) {
            try {
                Class.forName("android.os.AsyncTask");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } else {
                    WebView webView = new WebView(context);
                    userAgent = webView.getSettings().getUserAgentString();
                    try {
                        webView.destroy();
                    } catch (Exception | VerifyError ex) {
                        // Ignored
                    }
                }
            } catch (Exception | VerifyError ex) {
                // Ignored
            }
        }
        return userAgent;
    }

    void setGcmRegId(String regId) {
        gcmRegId = regId;
    }

    void setFcmRegId(String regId) {
        fcmRegId = regId;
    }

    void setCustomUserId(String userId) {
        customUserId = userId;
    }

    void setImei(String str_imei) {
        imei = str_imei;
    }

    /**
     * True only when campaign, group and source were all present and non-empty in the manifest
     * meta-data.
     */
    public boolean hasPreloadCampaign() {
        return !AlnoliaUtils.isEmptyOrNull(preloadCampaign)
                && !AlnoliaUtils.isEmptyOrNull(preloadGroup)
                && !AlnoliaUtils.isEmptyOrNull(preloadSource);
    }

    /**
     * Reads the three ALNOLIA_PRELOAD_* meta-data strings. When the app declares no meta-data,
     * metaData is null; the resulting exception is swallowed and all three fields stay null.
     */
    private void setPreloadCampaign(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            preloadCampaign = metaData.getString("ALNOLIA_PRELOAD_CAMPAIGN");
            preloadGroup = metaData.getString("ALNOLIA_PRELOAD_GROUP");
            preloadSource = metaData.getString("ALNOLIA_PRELOAD_SOURCE");

        } catch (Exception e) {

        }
    }

    /**
     * Reads only the first line of /proc/cpuinfo and keeps the text after the first colon and its
     * whitespace. For example "Processor\t: AArch64 Processor rev 4" becomes "AArch64 Processor
     * rev 4"; the limit of 2 keeps any later colons in the value. If the file is missing, the
     * result is "".
     */
    private String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        String cpuName = "";
        BufferedReader reader = null;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            reader = new BufferedReader(fr);
            cpuName = reader.readLine();
            reader.close();
            String[] fields = cpuName.split(":\\s+", 2);
            cpuName = fields[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuName;
    }

    /**
     * Copies firstInstallTime and lastUpdateTime from the package info. Both lookup failures and
     * runtime errors are ignored, and the fields then stay 0.
     */
    private void getInstallTimestamps(Context context)
    {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            firstInstallTime = packageInfo.firstInstallTime;
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }
    }

    String getDeviceModel() {
        String model = "";

        try {
            model = Build.MODEL;
        } catch (Exception e) {
            model = "";
        }

        return model;
    }

    String getDeviceOEM() {
        String oem = "";

        try {
            oem = Build.MANUFACTURER;
        } catch (Exception e) {
            oem = "";
        }

        return oem;
    }

    String getDeviceOSVersion() {
        String version = "";

        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            version = "";
        }

        return version;
    }

    String getApplicationPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Returns "" when context is null or READ_PHONE_STATE is not granted. Otherwise it tries the
     * telephony device ID, then ANDROID_ID, then the name of the first Google account, moving on
     * whenever the previous value is null, empty or blank. An exception from the telephony step
     * sets null before the fallbacks run.
     */
    String getDeviceId(Context context) {
        String strID = "";

        if (context == null)
            return strID;

        boolean granted = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (granted) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null)
                    strID = telephonyManager.getDeviceId();
            } catch (Exception e) {
                strID = null;
            }

            if (isStringNullOrEmpty(strID)) // we can use Android ID here
            {
                strID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                if (isStringNullOrEmpty(strID)) {
                    strID = getPrimaryAccount(context);
                }
            }
        }

        return strID;
    }

    /**
     * Never returns null: a failed or null lookup gives "".
     */
    String getAndroidId(Context context) {
        String strID = "";

        try {
            strID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        return strID == null ? "" : strID;
    }

    /**
     * Returns a JSON string of the granted permissions from permissionArray. With only the camera
     * granted it produces {"allowedPermissions":["android.permission.CAMERA"]}; with none granted
     * the array is empty.
     */
    public String getAllowedPermissions() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            for (String permission : permissionArray) {
                if (mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    jsonArray.put(permission);
                }
            }
            jsonObject.put("allowedPermissions", jsonArray);
        } catch (Exception e1) {

        }
        return jsonObject.toString();
    }

    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * Checks the FLAG_SYSTEM bit of the given package's application flags.
     */
    public boolean isSystemPackage(PackageInfo systemInfo) {
        return (systemInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Throws NullPointerException with the message "Context is Null" when context is null;
     * otherwise it is true only for a connected active network.
     */
    boolean isNetworkAvailable(Context context) {
        Objects.requireNonNull(context, "Context is Null");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the carrier name, or "" when context is null or the lookup throws; the name itself
     * may be empty without a SIM.
     */
    String getOperator(Context context) {
        String operator = "";

        if (context == null)
            return operator;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
        }

        return operator;
    }

    //Security
    String getSignature(String message, String key) {
        return calculateMD5Hash(message + key);
    }

    /**
     * Whitespace-only input counts as empty, so " " gives true.
     */
    boolean isStringNullOrEmpty(String strInput) {
        if (strInput == null || strInput.length() < 1)
            return true;

        return strInput.trim().length() < 1;
    }

    /**
     * Hashes the bytes in the platform default charset and hex-encodes each digest byte, padding
     * to two digits. For example byte 0x0a gives "a", padded to "0a", and byte -1 masked with 0xFF
     * gives "ff". The result is 32 lowercase hex characters, or null if MD5 is unavailable.
     */
    String calculateMD5Hash(String message) {
        String strHash = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // This throws NullPointerException when message is null; only NoSuchAlgorithmException
            // is caught below.
            digest.update(message.getBytes());

            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            strHash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return strHash;
    }

    /**
     * Resolves a display name in priority order: the com.alnolia.eventsdk.app_name meta-data as a
     * string, then the same key read as a string resource ID, then the application label. It
     * returns null when context is null or the package lookup fails.
     */
    String getApplicationName(Context context) {
        String name = null;
        ApplicationInfo appInfo;
        if (context != null) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                if (appInfo != null && appInfo.metaData != null) {
                    name = appInfo.metaData.getString(APP_NAME_KEY);
                    if (isStringNullOrEmpty(name)) {
                        try {
                            // Bundle.getInt returns 0 when the key holds a string or is absent;
                            // getString(0) then throws, and the empty catch leaves name for the
                            // label fallback.
                            int resId = appInfo.metaData.getInt(APP_NAME_KEY);
                            name = context.getResources().getString(resId);
                        } catch (Exception e) {
                        }
                    }
                }

                if (isStringNullOrEmpty(name))
                    name = (String) context.getPackageManager().getApplicationLabel(context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), 0));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    String getAppVersionName(Context context) {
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
     * Returns -1 when context is null or the package lookup fails.
     */
    int getAppVersionCode(Context context) {
        int versionCode = -1;
        if (context != null) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    boolean isTargetingMarshmallow() {
        return isTargetingMarshmallow(mContext);
    }

    /**
     * Ignores its context and returns true on every call.
     */
    boolean isTargetingMarshmallow(Context context) {
        return true;
    }

    /**
     * Defaults to 11 when context is null or the lookup fails; otherwise it returns the manifest
     * targetSdkVersion.
     */
    int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 11;

        if (context != null) {
            try {
                targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return targetSdkVersion;
    }


    //Network Info.
    String getNetworkType(Context context) {
        String networkType;

        if (isConnectedWifi(context)) {
            networkType = "WIFI";
        } else {
            networkType = getMobileNetworkType(context);
        }

        return networkType;
    }

    private static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Maps the active mobile subtype to "2G", "3G" or "LTE". Any subtype not listed, and any
     * disconnected or non-mobile network, gives "NA". For example HSPAP gives "3G" and EDGE gives
     * "2G".
     */
    private static String getMobileNetworkType(Context context) {
        String mobileNetworkType = "NA";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                mobileNetworkType = "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        mobileNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        mobileNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        mobileNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        mobileNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        mobileNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        mobileNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        mobileNetworkType = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        mobileNetworkType = "3G";
                        break;
                    default:
                        mobileNetworkType = "NA";
                        break;
                }
            }
        }

        return mobileNetworkType;
    }

    //Google Account
    private String getPrimaryAccount(Context context) {
        String primaryAccount = null;

        String GOOGLE_ACCOUNT_TYPE = "com.google";

        AccountManager accountManager = AccountManager.get(context);
        Account[] gAccounts = accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE);

        if (gAccounts != null && gAccounts.length > 0)
            primaryAccount = gAccounts[0].name;

        return primaryAccount;
    }

    //Permission
    public void isPermissionGranted(String permission, boolean isGranted) {
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                locationExec(mContext, isGranted);
                break;
        }
    }

    //Location
    public void getLocation() {
        getLocation(mContext);
    }

    /**
     * A null context counts as not granted.
     */
    public void getLocation(Context context) {
        boolean granted = context != null && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        locationExec(context, granted);
    }

    /**
     * Resolves coordinates into _latitude and _longitude; the result is always some value, falling
     * back to "0.0" for both. Without the grant, the zero location is set first and the lookup is
     * still attempted; any exception is swallowed. The best provider is chosen for coarse accuracy
     * with no cost, whether enabled or not, and only its last known fix is read, with no new
     * request made.
     */
    private void locationExec(Context context, boolean granted) {
        String locationProvider;
        LocationManager locationManager;
        Criteria criteria;

        Location location = null;

        if (!granted) {
            location = new Location("");
            location.setLatitude(0.0);
            location.setLongitude(0.0);

            // %s on a double prints its Java string form, so 0.0 becomes "0.0".
            _longitude = String.format("%s", location.getLongitude());
            _latitude = String.format("%s", location.getLatitude());
        }

        try {
            locationManager = (LocationManager) ((context != null) ? context.getSystemService(Context.LOCATION_SERVICE) : null);

            if (locationManager != null) {
                criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);

                // name of the best provider, enabled or not
                locationProvider = locationManager.getBestProvider(criteria, false);

                if (!isStringNullOrEmpty(locationProvider))
                    location = locationManager.getLastKnownLocation(locationProvider);
            }
        } catch (Exception e) {
        }

        if (location != null) {

            _longitude = String.format("%s", location.getLongitude());
            _latitude = String.format("%s", location.getLatitude());

        } else {

            // location is always null here; the zero location is built so the shared formatting
            // below yields "0.0".
            if (location == null) {
                location = new Location("");
                location.setLatitude(0.0);
                location.setLongitude(0.0);
            }

            _longitude = String.format("%s", location.getLongitude());
            _latitude = String.format("%s", location.getLatitude());
        }
    }

    //AdvertisingId
    void getAdvertisingId(Context context) {

        AdvertisingId advertisingId = new AdvertisingId(context);
        advertisingId.registerCallback(new AdvertisingIdCallback() {
            @Override
            public void onAdvertisingIdSuccess(String adId) {
                _advertisingId = adId;
            }
        });
        advertisingId.execute(context);
    }

    //Date & Time
    public String formatTimestamp(long timestamp) {
        // Formats epoch milliseconds in the default time zone with a 24-hour clock, in
        // year-month-day order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(timestamp);
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }


    void log() {
        final boolean _IS_ENABLE_DEBUG_MODE = true;
        if (_IS_ENABLE_DEBUG_MODE) {

        }
    }

    /**
     * Fetches the advertising ID off the main thread. onPreExecute arms a 15-second timeout that
     * cancels the task, and doInBackground clears that timeout when the lookup finishes. A
     * cancelled AsyncTask calls onCancelled rather than onPostExecute, so a timed-out lookup never
     * reaches the callback.
     */
    static class AdvertisingId extends AsyncTask<Context, Void, String> {

        private Context context_;
        private Handler handler_;
        AdvertisingIdCallback _callback;

        public AdvertisingId(Context context) {
            context_ = context;
            // new Handler() binds to the constructing thread's Looper, so the task must be created
            // on a thread that has one, such as the main thread.
            handler_ = new Handler();
        }

        public void registerCallback(AdvertisingIdCallback callback) {
            _callback = callback;
        }

        @Override
        protected final void onPreExecute() {

            int timeout = 15000;
            handler_.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onTimeout();
                }

            }, timeout);
        }

        private void onTimeout() {
            cancel(true);
        }

        /**
         * Returns "" when there is no context or any exception occurs; otherwise it returns the ID
         * from Play services, which may itself be null.
         */
        @Override
        protected String doInBackground(Context... params) {
            String advertisingId = "";
            AdvertisingIdClient.Info adInfo = null;

            Context context = ((params != null && params.length > 0) ? params[0] : null);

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

                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                }
            }

            // remove the pending timeout
            context_ = context;
            // Removing all callbacks and messages drops the pending timeout runnable so it cannot
            // cancel a finished task.
            handler_.removeCallbacksAndMessages(null);

            return advertisingId;
        }

        /**
         * Runs on the main thread and passes the result on to the registered callback, if there is
         * one.
         */
        @Override
        protected void onPostExecute(String result) {
            if (_callback != null) {
                _callback.onAdvertisingIdSuccess(result);
            }
        }
    }

    // GZIP helpers
    public byte[] compress(String reqString) throws IOException {
        String compressed = "";
        byte[] bytesRes;
        // The input length only sets the starting buffer size; the stream grows as needed.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(reqString.length());

        GZIPOutputStream gzip = new GZIPOutputStream(byteStream);
        gzip.write(reqString.getBytes());
        // Closing the gzip stream writes the trailer; reading byteStream before this would give
        // incomplete data.
        gzip.close();
        bytesRes = byteStream.toByteArray();
        byteStream.close();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            compressed = new String(bytesRes, StandardCharsets.UTF_8);
        } else {
            compressed = new String(bytesRes);
        }
        StringBuilder sb = new StringBuilder(bytesRes.length * 2);
        for (byte b : bytesRes) {
            sb.append(String.format("%02x", b));
        }
        AlnoliaEventManager.getInstance().mLogger.debug("Dev_compressed ", reqString + " => " + compressed);
        return bytesRes;
    }

    /**
     * Inflates gzip bytes in 32-byte reads until end of stream and decodes the result as UTF-8.
     * Malformed input throws IOException.
     */
    public String decompress(byte[] resToBytes) throws IOException {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(resToBytes);
        GZIPInputStream gzip = new GZIPInputStream(byteStream, 32);
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        byte[] tmpBlock = new byte[32];
        int count;
        while ((count = gzip.read(tmpBlock)) != -1) {
            outStr.write(tmpBlock, 0, count);
        }
        gzip.close();
        byteStream.close();
        return outStr.toString("UTF-8");
    }

    /**
     * Receives the advertising ID from onPostExecute on the main thread.
     */
    interface AdvertisingIdCallback {
        void onAdvertisingIdSuccess(String adId);
    }

}
