/*
 * Runs an Activity that also serves as a static singleton for fetching, caching and playing
 * incentivised video offers and for showing a coin screen. getInstance, or the first call that
 * reaches initInstance, sets up the singleton and starts the video flow. That flow gathers device
 * and app details into the shared CampaignData, registers the user when Prefs has no user key, and
 * requests a video list. Offers from the list are stored in offers and OfferStore; the first offer
 * is then played, reported through the callback, or downloaded when its file is not cached. Static
 * fields hold config, listeners, the context and campaign data, so the singleton and the Activity
 * that getCoins starts both read the same values.
 */
package com.app.pokktsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.app.util.DbHelper;
import com.app.util.DeviceInfo;
import com.app.util.Logger;
import com.app.util.OfferStore;
import com.app.util.Prefs;
import com.app.pokktsdk.model.VideoEvent;
import com.app.pokktsdk.model.VideoOffer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Activity but is also built with new in initInstance. An object made that way is not
 * started by the system, so its lifecycle callbacks do not run. The static fields carry config,
 * listeners and campaign data between it and any instance the system creates from the Intent in
 * getCoins.
 */
public class PokktManager extends Activity {
    /**
     * Created by reflection in onCreate when the app config names an implementation class. It is
     * told about finishing on the back key and in the early-finish branch of onResume. It stays
     * null, or keeps its earlier value, when no class is named or creation fails.
     */
    static ActivityHook activityHook;
    DbHelper dbHelper;
    /**
     * Overwritten by getInstance, onCreate, getPendingCoins and getCoins, so it holds whichever
     * context was passed last. initInstance casts it to Activity to show the Play services error
     * dialog.
     */
    static Context appContext;
    static boolean enabled=true;
    /**
     * Mirrored into Prefs by setStatus. It is set to the stored virtual currency when playback
     * starts and reset to 0 when a download begins.
     */
    static int status = 0;
    static String securityKey = null;
    static String applicationId =null;
    static String userId = null;
    /**
     * Selects which flows run. Values 0 and 2 let getVideoCampaigns start caching, and values 0
     * and 1 let onResume rebuild campaign data and show the coin view, so 0 enables both.
     */
    static int integrationType = 0;
    /**
     * When true, onClose asks for a fresh video list after every close so the next video is
     * fetched ahead of time.
     */
    static boolean autoCacheVideo  = true;
    boolean downloadStarted=false;
    /**
     * Singleton built by initInstance. getVideoCampaigns writes its bCallback flag directly, and
     * every static entry point works through it.
     */
    static PokktManager instance;
    /**
     * Shared request state filled by callCampaignList and loadCampaignData. It is read by
     * registerUser, buildVideoListUrl, playVideo and buildRequestString.
     */
    static CampaignData campaignData;
    CoinView coinView;
    static OnStartListener onStartListener;
    static OnEndListener onEndListener;
    static OnEventListener onEventListener;
    static OnCloseListener onCloseListener;
    static OnFinishListener onFinishListener;
    /**
     * When false, buildVideoListUrl sends preroll 0 and checkCached does nothing.
     */
    boolean isCached = true;
    boolean isIncentivised = true;
    /**
     * Chooses how startPlayback ends. When true the ready callback is notified; when false
     * playVideo launches the video activity.
     */
    boolean bCallback = false;
    boolean bFinish = false;
    boolean hasSecondaryDownload = false;
    /**
     * While true, startVideoCaching does not start another status or list request; playVideo,
     * checkCached and startPlayback clear it.
     */
    boolean bVideoInProgress = false;
    /**
     * Receives onVideoReady with the virtual currency amount and onMessage with server text.
     */
    static VideoCallback callback;
    static LogSink logSink;
    /**
     * Replaced in callCampaignList by the host package's versionName, which is then sent as the
     * SDK version.
     */
    String appVersion = "2.0.3";
    String screen = "";

    /**
     * Raw list of VideoOffer rebuilt on each parseOffers call; only its first element is played or
     * checked for caching.
     */
    List offers;
    String tag = "";
    /**
     * Only video URLs ending exactly in one of these two extensions are downloaded; the comparison
     * is case-sensitive.
     */
    final String mp4Extension = ".mp4";
    final String gpExtension = ".3gp";
    Cursor dbCursor = null;

    /**
     * Posted by getPendingCoins after 100 ms and by clearData after 1000 ms, which makes repeated
     * passes over pending transactions possible.
     */
    Runnable pendingCoinsRunnable = new PendingCoinsRunnable(this);
    Handler handler =  new Handler();
    /**
     * Default text, overwritten with the server's message field whenever parseOffers reads a
     * response.
     */
    String message = "Server not available. Please try again.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(getClass().getName()+" On Create Called !!");
        super.onCreate(savedInstanceState);
	// The no-title feature has to be requested before any content view is set, so it comes right
	// after super.onCreate.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
        appContext = getApplicationContext();
        Logger.debug("onCreate");

        // The class named by the config key is created through its public no-argument constructor
        // and cast to ActivityHook. A missing class, a failed constructor or an access error is
        // only printed, and a ClassCastException is not caught here.
        String implementationClassName = (String) PermissionUtil.getConfigValue(appContext, "implementation_class");
        if (StringUtil.isNotEmpty(implementationClassName)) {
            try {
                activityHook = (ActivityHook) Class.forName(implementationClassName).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every call stores the context, re-runs initInstance with no map, so config comes from the
     * app's configuration values on first creation, and then starts caching as incentivised with
     * an empty screen name. Repeated calls repeat the permission check, the Play services check
     * and the caching request.
     */
    public static PokktManager getInstance(Context context) {
        appContext = context;
        instance = initInstance(null);
        instance.getVideoCampaigns(appContext, true, "");
        return instance;
    }

    /**
     * With a map, a missing credential becomes an empty string, and numeric and boolean options
     * are read through toString, so an Integer 2 and a String "2" both give 2. Without a map,
     * String.valueOf turns a missing config value into the text "null", and auto_cache_video is
     * not read. A value that fails to parse leaves the earlier setting in place.
     */
    public static void setConfig(Map configMap) {
        // Credentials come from the config map when given,
        // otherwise from the app's configuration values

        if(configMap != null) {
            applicationId = (configMap.get("application_id") != null) ?
                (String)configMap.get("application_id") : "";
            securityKey = (configMap.get("security_key") != null) ?
                (String)configMap.get("security_key") : "";
            userId =  (configMap.get("U_ID") != null) ?
                (String)configMap.get("U_ID") : "";
            if(configMap.get("integration_type") != null) {
                try {
                    integrationType =Integer.parseInt(configMap.get("integration_type").toString());
                }catch(NumberFormatException ignored) {}
            }
            if(configMap.get("auto_cache_video") != null) {
                try {
                    // Boolean.parseBoolean never throws; any text other than true, in any case,
                    // gives false, so "yes" turns auto caching off.
                    autoCacheVideo = Boolean.parseBoolean(configMap.get("auto_cache_video").toString());
                }catch(NumberFormatException ignored) {}
            }
        } else {
            applicationId = String.valueOf(PermissionUtil.getConfigValue(appContext, "application_id"));
            securityKey = String.valueOf(PermissionUtil.getConfigValue(appContext, "security_key"));
            userId = String.valueOf(PermissionUtil.getConfigValue(appContext, "U_ID"));
            if(PermissionUtil.getConfigValue(appContext, "integration_type") != null) {
                try {
                    integrationType =Integer.parseInt(PermissionUtil.getConfigValue(appContext, "integration_type").toString());
                }catch(NumberFormatException ignored) {}
            }
        }
    }

    /**
     * Only the first call creates the singleton, clears the stored campaign, email, ad id and
     * coins response, and applies config. Later calls skip that block but still create a missing
     * campaignData, check permissions and check Play services.
     */
    private static PokktManager initInstance(Map configMap) {
        if (instance == null) {
            instance = new PokktManager();
            Prefs pref = Prefs.getInstance(appContext);
            pref.setLastCampaignId("");
            pref.setEmail("");
            pref.setLastAdId("");
            pref.setCoinsResponse("");
            setConfig(configMap);
        }
        if(campaignData == null) {
            campaignData=new CampaignData();
        }
        // Runs on every call, not only at creation; it only logs, or shows a toast in debug mode,
        // and does not stop initialisation.
        instance.checkPermissions(appContext);
        Logger.debug("VideoAdSDK", "Pokkt Manager Init instance ");
        int iErrCode=0;
        try{
            // If the check throws, iErrCode keeps 0, which equals ConnectionResult.SUCCESS, so no
            // dialog is shown.
            iErrCode=GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext);
        }
        catch(Throwable throwable){
            Logger.error("Google Play service Error 1", throwable);
        }
        Logger.debug("VideoAdSDK", "Google Play service Error Code is " + iErrCode);

        if(iErrCode!=ConnectionResult.SUCCESS){
            try{
                // The cast works only when the stored context is an Activity; otherwise the
                // ClassCastException is caught and logged with the dialog error.
                GooglePlayServicesUtil.getErrorDialog(iErrCode, (Activity)appContext, 99).show();
            }
            catch(Throwable throwable){
                Logger.error("Google Play service Error 2", throwable);
            }
        }
        return instance;
    }

    void setFinishing(boolean status) {
        bFinish=status;
    }

    public static int getStatus() {
        return status;
    }

    /**
     * Writes the static field and Prefs together so the value survives a new process; getStatus
     * returns only the static copy.
     */
    void setStatus(int status) {
        PokktManager.status = status;
        Prefs.getInstance(appContext).setStatus(status);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    static boolean isEnabled() {
        return enabled;
    }

    /**
     * A new CoinView is made on each resume; the reference is kept so the back key can drive its
     * WebView history.
     */
    private void showCoinView() {
        coinView = new CoinView(this, campaignData);
        coinView.show();
    }

    /**
     * Fills campaignData for the coin screen. The steps are credentials, device details, the
     * signature from stored Prefs values, and finally a token that hashes the Android id, this
     * call's timestamp and the security key. For example, Android id abc, timestamp 1700 and key k
     * give md5 of abc1700k.
     */
    private void callCampaignList(Context context) {
        Logger.info(getClass().getName()+" Call Campaign list Called !!");
        Prefs pref = Prefs.getInstance(context);


        Logger.debug("app id " + applicationId);

        if(campaignData == null) {
            campaignData=new CampaignData();
        }
        campaignData.setAssetValue(pref.getAssetValue());
        campaignData.setFinishOnResume(pref.isFinishOnResume());

        // Account lookup may throw SecurityException without the needed permission; the email then
        // stays empty.
        String currEmail = "";
        try{
            currEmail=AccountUtil.getAccountEmail(context);
        }
        catch(SecurityException secExc){
            Logger.error(secExc);
        }
        Logger.debug("email " + currEmail);
        // Use the device account email when no email is stored yet
        if ("".equals(campaignData.getEmail()) && ""
                .equals(pref.getEmail())) {
            // The account email is used only when both campaignData and Prefs hold an empty email;
            // otherwise the stored email is kept. setEmail writes both places, so after the first
            // run they agree.
            setEmail(currEmail);
        } else {
            setEmail(pref.getEmail());
        }
        campaignData.setUserId(userId);
        campaignData.setAppId(applicationId);
        campaignData.setSecurityKey(securityKey);
        // The timestamp is captured once so that the timestamp field and the token built from it
        // match.
        String timestamp = "" + DeviceInfo.getTimestamp();

        campaignData.setOsVersion(DeviceInfo.getOsVersion(context));
        campaignData.setTimestamp(timestamp);
        campaignData.setAndroidId(DeviceInfo.getAndroidId(context));
        campaignData.setMacAddress(DeviceInfo.getMacAddress(context));
        campaignData.setDeviceType(DeviceInfo.getDeviceType(context));
        campaignData.setConnectionType(DeviceInfo.getConnectionType(context));
        campaignData.setScreenDensityX(DeviceInfo.getScreenDensityX(context));
        campaignData.setScreenDensityY(DeviceInfo.getScreenDensityY(context));
        campaignData.setScreenHeight(DeviceInfo.getScreenHeight(context));
        campaignData.setCarrierName(DeviceInfo.getCarrierName(context));
        campaignData.setMobileNumber(pref.getMobileNumber());
        campaignData.setMaturityRating(pref.getMaturityRating());
        campaignData.setLimitedTracking(pref.getLimitedTracking());
        // Started here and run concurrently with the rest of this method; it receives this manager
        // and the context.
        SignatureThread signatureThread = new SignatureThread(this,context);
        signatureThread.start();
        campaignData.setBundleName(DeviceInfo.getBundleName(context));
        Logger      .debug("bundle publisher "+DeviceInfo.getBundleName(context));
        Logger.debug("bundle current " + DeviceInfo.getBundleName(context));
        campaignData.setScreenDensityCategory(DeviceInfo.getScreenDensityCategory(context));
        campaignData.setCarrierName(DeviceInfo.getCarrierName(context));
        campaignData.setAppVersion(DeviceInfo.getAppVersion(context));
        try {
            // Overwrites the appVersion field with the host app's versionName; if the package is
            // not found, the earlier value is kept.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
        campaignData.setSdkVersion(appVersion);

        // When the device id is null or empty, the Android id is sent in its place.
        String deviceId = DeviceInfo.getDeviceId(context);
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = DeviceInfo.getAndroidId(context);
        }
        campaignData.setDeviceId(deviceId);

        campaignData.setDeviceModel(DeviceInfo.getDeviceModel());
        campaignData.setLanguage(DeviceInfo.getLanguage());
        campaignData.setPage(DeviceInfo.getPage());

        // Reads signature values already in Prefs at this moment and sets pubMeta when any is
        // non-empty.
        updateSignature();
        String md5_token = "";
        try {
            String hashKey = campaignData.getAndroidId() + timestamp + campaignData.getSecurityKey();
            md5_token = DeviceInfo.md5(hashKey);
            Logger.debug("md5_token id " + md5_token);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }
        campaignData.setToken(md5_token);


    }

    /**
     * Makes a blocking call to Google Play services and returns null on any failure, including
     * Throwable, so callers must handle null.
     */
    final AdvertisingIdClient.Info getAdvertisingInfo(Context context) {
        // Blocking call; must not run on the main thread
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }
        catch(IOException ioEx){
            Logger.error(ioEx);
        }
        catch(GooglePlayServicesNotAvailableException serNotAvailableEx){
            Logger.error(serNotAvailableEx);
        }
        catch(IllegalStateException illegExc){
            Logger.error(illegExc);
        }
        catch(GooglePlayServicesRepairableException servRepExc){
            Logger.error(servRepExc);
        }
        catch(Throwable throwable){
            Logger.error(throwable);
        }
        Logger.debug("getAdvertisingIdThread() :: got Info " + adInfo);
        return adInfo;
    }

    /**
     * Clears the stored coins response and the finish-on-resume flag, then checks the transaction
     * table. An empty table only logs a message. A non-empty table, or a null cursor, schedules
     * the pending-coins runnable after 100 ms.
     */
    public void getPendingCoins(Context context) {
        Logger.info(getClass().getName()+" get pending coins Called !!");
        appContext=context;
        Prefs pref = Prefs.getInstance(context);
	pref.setCoinsResponse("");
        pref.setFinishOnResume(false);
        DbHelper dbHelper = new DbHelper(appContext);
        dbHelper.open();
        Logger.debug("when null", "when null");


        Cursor c = dbHelper.query("tbl_transaction", 0);
        if (c != null && c.getCount() == 0) {
            logSink.log("No pending coins available");
            c.close();
            dbHelper.close();
        }else {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
            // A new Handler is bound to the calling thread's Looper, so this method must run on a
            // thread that has one; clearData later posts to this handler.
            handler=new Handler();
            handler.postDelayed(pendingCoinsRunnable, 100);
        }
    }

    /**
     * Launches this class as an Activity. The flag stored here decides what onResume does: true
     * finishes the Activity at once, and false shows the coin view.
     */
    public void getCoins(Context context, boolean isGetCoins) {
        Logger.info(getClass().getName()+" Get Coins Called !!");
        appContext=context;
        Prefs pref = Prefs.getInstance(context);
        pref.setCoinsResponse("");
        pref.setFinishOnResume(isGetCoins);
        Intent intent = new Intent(context, PokktManager.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Logger.info(getClass().getName()+" Starting Activity !!");
    }

    /**
     * Runs only for integration types 0 and 2. It sets bCallback on the singleton, so a video that
     * becomes ready is reported through the callback rather than played here.
     */
    private void getVideoCampaigns(Context context, boolean isIncentivized, String screen) {
        if (integrationType == 2 || integrationType == 0) {
            instance.bCallback = true;

            try {
                isCached = true;
                isIncentivised = isIncentivized;
                this.screen = screen;
                startVideoCaching(context, "getVideoCampaigns()");
            } catch (Exception e) {
                Logger.error("PokktManager getInstance()() :: ", e);
            }
        }
        Logger.debug("PokktManager getInstance()()");
    }

    /**
     * First refreshes campaignData so any request sends current details. A blank or
     * whitespace-only user key sends the user to registration, with RegisterStep as the callback.
     * A stored key leads to sending any pending video status and requesting the video list, unless
     * a video is already in progress.
     */
    private void startVideoCaching(Context context, final String callerName) {
        try {
            String userKey = "";
            Prefs pref = Prefs.getInstance(context);
            loadCampaignData(pref, context);

            // Without a user key, register the user first
            if(pref.getUserKey()!=null){
                userKey = pref.getUserKey();
            }
            // Trimming means a key of only spaces counts as missing and triggers registration
            // again.
            userKey=userKey.trim();
            if(userKey.length()>0) {
                if(!bVideoInProgress) {
                    Logger.debug("Start GetVideoListTask in startVideoCaching()");

                    if(StringUtil.isNotEmpty(pref.getVideoStatusData())){
                        VideoStatusTask videoStatusTaskObj = new VideoStatusTask(context, pref);
                        // Pending status data stored in Prefs is sent before the list request; the
                        // two tasks run on their own.
                        videoStatusTaskObj.execute(new String[]{"https://vdo.videoad.example/index.php/api/videoStatus/campaign", pref.getVideoStatusData()});
                    }

                    VideoListTask videoListTaskObj = new VideoListTask(this, context);
                    videoListTaskObj.execute(new String[]{buildVideoListUrl(context, pref, "")});
                }

            }
            else {
                Logger.debug("Start registerUser() in startVideoCaching()");
                //register user
                RegisterCallback rc= new RegisterStep(this, context, pref);
                registerUser(context, rc);
            }
        } catch (Exception e) {
            Logger.error("startVideoCaching() :: ", e);
        }
    }

    /**
     * Builds a query-style parameter string. Bundle name, app id, user id, device id, OS version,
     * app version, timestamp and token are always added, even when null or empty. The other fields
     * are added trimmed and only when non-empty, for example &email_address=a@b when an email
     * exists. The string and the register endpoint go to RegisterTask, which reports back to the
     * given callback.
     */
    private void registerUser(Context context, RegisterCallback callback) {
        String registerURLParameter = "";
        registerURLParameter = "app_bundle_name=" + campaignData.getBundleName();
        registerURLParameter += "&appid=" + campaignData.getAppId();
        registerURLParameter += "&uid=" + campaignData.getUserId();
        registerURLParameter += "&device_id=" + campaignData.getDeviceId();
        registerURLParameter += "&os_version=" + campaignData.getOsVersion();
        registerURLParameter += "&app_version=" + campaignData.getAppVersion();
        registerURLParameter += "&timestamp=" + campaignData.getTimestamp();
        registerURLParameter += "&token=" + campaignData.getToken();

        String temp = campaignData.getEmail();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&email_address=" + temp.trim();
        }

        temp = campaignData.getMobileNumber();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&mobile_no=" + temp.trim();
        }
        temp = campaignData.getSource();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&source=" + temp.trim();
        }
        temp = campaignData.getMacAddress();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&mac_address=" + temp.trim();
        }
        temp = campaignData.getDeviceType();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&device_type=" + temp.trim();
        }
        temp = campaignData.getConnectionType();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&connection_type=" + temp.trim();
        }
        temp = campaignData.getScreenDensityX();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&screen_density_x=" + temp.trim();
        }
        temp = campaignData.getScreenDensityY();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&screen_density_y=" + temp.trim();
        }
        temp = campaignData.getScreenHeight();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&screen_height=" + temp.trim();
        }

        temp = campaignData.getCarrierName();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&carrier_name=" + temp.trim();
        }
        temp = campaignData.getScreenDensityCategory();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&screen_density_category=" + temp.trim();
        }
        temp = campaignData.getDeviceModel();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&device_model=" + temp.trim();
        }
        temp = campaignData.getLanguage();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&language=" + temp.trim();
        }
        temp = campaignData.getAssetValue();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&asset_value=" + temp.trim();
        }
        temp = campaignData.getName();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&name=" + temp.trim();
        }
        temp = campaignData.getAge();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&age=" + temp.trim();
        }
        temp = campaignData.getSex();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&sex=" + temp.trim();
        }
        temp = campaignData.getLocation();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&location=" + temp.trim();
        }
        temp = campaignData.getMaritalStatus();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&marital_status=" + temp.trim();
        }
        temp = campaignData.getBirthday();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&birthday=" + temp.trim();
        }

        temp = campaignData.getFacebookId();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&facebook_id=" + temp.trim();
        }
        temp = campaignData.getTwitterHandle();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&twitter_handle=" + temp.trim();
        }
        temp = campaignData.getEducation();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&education=" + temp.trim();
        }
        temp = campaignData.getNationality();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&nationality=" + temp.trim();
        }
        temp = campaignData.getEmployment();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&employment=" + temp.trim();
        }

        temp = campaignData.getAdvertisingId();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&advertisingID=" + temp.trim();
        }
        temp = campaignData.getOptUserId();
        if (StringUtil.isNotEmpty(temp)) {
            registerURLParameter += "&opt_userid=" + temp.trim();
        }
        // Always added, whatever its value, unlike the optional fields above.
        registerURLParameter += "&limitedTracking=" + campaignData.getLimitedTracking();
        RegisterTask registerTaskObj = new RegisterTask(this,context,callback);
        registerTaskObj.execute(new String[]{"https://vdo.videoad.example/index.php/api/userInfo/register", registerURLParameter});
    }

    void onVideoEvent(VideoEvent event) {
        if(onEventListener!=null){
            onEventListener.onEvent(event);
        }
    }

    void notifyStart() {
        if(onStartListener!=null){
            onStartListener.onStart();
        }
    }

    void notifyFinish() {
        if(onFinishListener!=null){
            onFinishListener.onFinish();
        }
    }

    /**
     * Tells the close listener first, then clears the finishing flag. With auto caching on, it
     * starts a new list request with no offer id so the next video is fetched ahead of time.
     */
    void onClose(boolean dismissed) {
        if(onCloseListener!=null){
            onCloseListener.onClose(dismissed);
        }
        setFinishing(false);
        if(autoCacheVideo) {
            Prefs pref = Prefs.getInstance(appContext);
            VideoListTask videoListTaskObj = new VideoListTask(this, appContext);
            videoListTaskObj.execute(new String[]{buildVideoListUrl(appContext, pref, "")});
        }
    }

    void notifyEnd() {
        if(onEndListener!=null){
            onEndListener.onEnd();
        }
    }

    /**
     * Builds the list request path. resolution is 1 only when the connection type equals Wifi in
     * any case. preroll is 1 unless isCached is false or reading the connection type throws.
     * offerid is the given id, otherwise the stored offer id, otherwise 0. For example, no id
     * given, stored id 17, Wi‑Fi, cached and file present give resolution 1, preroll 1 and offerid
     * 17.
     */
    private String buildVideoListUrl(Context context, Prefs pref, String offerID) {
        OfferStore store = OfferStore.getInstance(context);
        boolean isWifi = false;
        int isPreroll = 1;
        try{
            String networkType = DeviceInfo.getConnectionType(context);
            isWifi = networkType.equalsIgnoreCase("Wifi");
            if(!isCached){
                isPreroll = 0;
            }
        }
        catch(Exception e){
            Logger.error(e);
            isPreroll = 0;
        }
        String vID = "";
        // An explicit offer id takes precedence over the stored one; a blank stored id becomes 0.
        if(StringUtil.isNotEmpty(offerID)){
            vID = offerID;
        }
        else{
            vID = store.getOfferId();
            if(!StringUtil.isNotEmpty(vID)){
                vID="0";
            }
        }

        // If the video file is not present, then set the vID to 0
        if(!("0").equalsIgnoreCase(offerID.trim())){
            // The check runs whenever the given id is not 0, including the empty id passed by
            // every caller shown. When no video file path is found in the app's video directory,
            // offerid becomes 0, so stored id 17 with no file is sent as 0.
            String vFileName = StringUtil.getVideoFilePath(context
                    ,"", ""
                    ,StringUtil.getVideoDirectory(appContext, applicationId)
                    ,false);
            if(!StringUtil.isNotEmpty(vFileName)){
                Logger.debug("For offer id " + vID + " video file was not there!!");
                vID = "0";
            }
        }

        // set screen name if not set
        if(!StringUtil.isNotEmpty(screen)){
            // The screen name is kept in the field, so the first fallback stays for later calls
            // until getVideoCampaigns sets another.
            screen = "PokktManager";
        }

        // getUserKey, the app id and the bundle name are trimmed before being placed in path
        // segments; a null value in any of them throws here.
        String url = "https://vdo.videoad.example/index.php/api/getVideoList/user/key/" +
                pref.getUserKey().trim() + "/appId/" + campaignData.getAppId().trim() +
                "/app_bundle_name/" + campaignData.getBundleName().trim() + "/resolution/"
                + (isWifi ? 1 : 0) + "/preroll/" + isPreroll + "/screen/" + screen
                + "/offerid/" + vID;

        return url;
    }
    /**
     * Refreshes campaignData before caching requests. It works like callCampaignList, with some
     * differences. The asset value is filled only when empty. The token hashes the device id, not
     * the Android id, with the timestamp and the security key. No signature or SDK version is set.
     * UpdateThread is started at the end, after the token is stored.
     */
    private void loadCampaignData(Prefs pref, Context context) {
            campaignData.setAppId(applicationId);
            campaignData.setBundleName(DeviceInfo.getBundleName(context));

            if (campaignData == null) {
                campaignData = new CampaignData();
            }

            if ("".equals(campaignData.getAssetValue())) {
                campaignData.setAssetValue(pref.getAssetValue());
            }
            campaignData.setFinishOnResume(pref.isFinishOnResume());

            // Same email rule as in callCampaignList: the account email is used only when neither
            // campaignData nor Prefs has one.
            String currEmail = "";
            try{
                currEmail=AccountUtil.getAccountEmail(context);
            }
            catch(SecurityException secExc){
                Logger.error(secExc);
            }
            // Use the device account email when no email is stored yet
            if ("".equals(campaignData.getEmail()) && ""
                    .equals(pref.getEmail())) {
                setEmail(currEmail);
            } else {
                setEmail(pref.getEmail());
            }

            campaignData.setUserId(userId);
            campaignData.setSecurityKey(securityKey);
            String timestamp = "" + DeviceInfo.getTimestamp();

            campaignData.setOsVersion(DeviceInfo.getOsVersion(context));
            campaignData.setTimestamp(timestamp);
            campaignData.setAndroidId(DeviceInfo.getAndroidId(context));
            campaignData.setMacAddress(DeviceInfo.getMacAddress(context));
            campaignData.setDeviceType(DeviceInfo.getDeviceType(context));
            campaignData.setConnectionType(DeviceInfo.getConnectionType(context));
            campaignData.setScreenDensityX(DeviceInfo.getScreenDensityX(context));
            campaignData.setScreenDensityY(DeviceInfo.getScreenDensityY(context));
            campaignData.setScreenHeight(DeviceInfo.getScreenHeight(context));
            campaignData.setCarrierName(DeviceInfo.getCarrierName(context));
            campaignData.setMobileNumber(pref.getMobileNumber());
            campaignData.setMaturityRating(pref.getMaturityRating());
            campaignData.setAppVersion(DeviceInfo.getAppVersion(context));
            campaignData.setLimitedTracking(pref.getLimitedTracking());
            String deviceId = DeviceInfo.getDeviceId(context);

            // Same fallback as in callCampaignList: an empty device id is replaced by the Android
            // id, which then also goes into the token.
            if (deviceId == null || deviceId.length() == 0) {
                deviceId = DeviceInfo.getAndroidId(context);
            }
            campaignData.setDeviceId(deviceId);
            String md5_token = "";

            try {
                String hashKey = deviceId + timestamp + campaignData.getSecurityKey();
                md5_token = DeviceInfo.md5(hashKey);
                Logger.debug("md5_token id " + md5_token);
            } catch (NoSuchAlgorithmException e) {
                Logger.error(e);
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
            }

            campaignData.setToken(md5_token);
            // Started last, after every field and the token are set, and runs concurrently with
            // the caller.
            UpdateThread signatureThread = new UpdateThread(this, context);
            signatureThread.start();

    }
    /**
     * Loads thirteen stored device values from Prefs. The SD details are split on #, so a#b
     * becomes the parts a and b. When at least one value is non-empty, a signature built from all
     * of them is stored as pubMeta; when all are empty, pubMeta keeps its earlier value.
     */
    final void updateSignature() {
        String PSN = "";
        String ICCID = "";
        String IMEI = "";
        String IMSI = "";
        String MAC = "";
        String OSVersion = "";
        String HDNumber = "";
        String androidID = "";
        String netAddr = "";
        String SDNumber = "";
        String networkOperator = "";
        String VENDOR = "";
        String SDDetails = "";

        Prefs signatureData = Prefs.getInstance(appContext);
        PSN = signatureData.getPsn();
        ICCID = signatureData.getIccid();
        IMEI = signatureData.getImei();
        IMSI = signatureData.getImsi();
        MAC = signatureData.getMac();
        OSVersion = signatureData.getOsVersion();
        HDNumber = signatureData.getHdNumber();
        androidID = signatureData.getAndroidId();
        netAddr = signatureData.getNetAddress();
        SDNumber = signatureData.getSdNumber();
        networkOperator = signatureData.getNetworkOperator();
        VENDOR = signatureData.getVendor();
        SDDetails = signatureData.getSdDetails();
        String[] SDDetailBits = null;
        try {
            // If the stored details are null the split throws and is logged; the parts then stay
            // null when passed to buildSignature.
            SDDetailBits = SDDetails.split("#");
        } catch (Exception e) {
            Logger.error(e);
        }
        if (!"".equals(PSN) || !""
                .equals(ICCID)
                || !"".equals(IMEI) || !""
                .equals(IMSI)
                || !"".equals(MAC) || !""
                .equals(OSVersion)
                || !"".equals(HDNumber) || !""
                .equals(androidID)
                || !"".equals(netAddr) || !""
                .equals(SDNumber)
                || !"".equals(networkOperator) || !""
                .equals(VENDOR)
                || !"".equals(SDDetails)) {
            String signatureDataStr = DeviceInfo.buildSignature(PSN, ICCID, IMEI, IMSI, MAC, OSVersion, HDNumber,
                    androidID, netAddr, SDNumber, networkOperator, VENDOR, SDDetailBits);
            campaignData.setPubMeta(signatureDataStr);
        }

    }

    /**
     * Writes the email to Prefs and campaignData together, which the email checks in
     * callCampaignList and loadCampaignData rely on.
     */
    protected   void setEmail(String acctName) {
        Prefs pref = Prefs.getInstance(appContext);
        pref.setEmail(acctName);
        campaignData.setEmail(acctName);
    }

    /**
     * For the back key, a coin-view WebView with history goes back one page and consumes the
     * event. Otherwise the coin view reference is dropped, the hook is told, and the Activity
     * finishes. The event then still goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (coinView != null) {
                if (coinView.webView != null && coinView.webView.canGoBack()) {
                    Logger.debug("onKeyUp go back",
                            "yes ");
                    coinView.webView.goBack();
                    return true;
                } else {
                    coinView = null;
                }
            }

            Logger.debug("onKeyUp in reciever",
                    "yes ");
            if (activityHook != null) {
                activityHook.onActivityFinish(this);
            }
            finish();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * When finish-on-resume is set, the flag is cleared before finishing so the next launch shows
     * the coin view. Otherwise the Activity is registered as current, and integration types 0 and
     * 1 rebuild campaign data before showing the coin view.
     */
    @Override
    protected void onResume() {
        Logger.debug(getClass().getName()+"PokktManager onResume() called");
        super.onResume();

        // When flagged, finish right away instead of showing the coin view
        Prefs pref = Prefs.getInstance(appContext);
        if (pref.isFinishOnResume() == true) {
            if (activityHook != null) {
                activityHook.onActivityFinish(this);
            }
            pref.setFinishOnResume(false);
            finish();
        } else {
            // Recorded on every normal resume, including for integration type 2, which then shows
            // nothing.
            ActivityTracker.setCurrent(this);
            if (integrationType == 1 || integrationType == 0) {
                try {
                    // Must run before showCoinView, because the coin view is built from
                    // campaignData.
                    callCampaignList(appContext);
                    showCoinView();
                } catch (Exception e) {
                    Logger.error("PokktManager onResume() :: ", e);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(getClass().getName()+"PokktManager onDestroy() called");
        super.onDestroy();
        // Dropping the reference lets onKeyUp and a later resume start from a fresh coin view.
        coinView = null;
    }

    @Override
    protected void onStop() {
        Logger.debug(getClass().getName()+"PokktManager onStop() called");
        super.onStop();
    }

    /**
     * Checks the permissions in a fixed order and reports only the first one missing. If all are
     * present, it reports a missing network instead. Each problem is logged, with a toast only in
     * debug mode, and nothing is blocked.
     */
    private void checkPermissions(Context context) {

        if (!PermissionUtil.hasPermission(context, "android.permission.INTERNET")) {
            Logger.debug(
                    "Undefined permission: android.permission.INTERNET, Please make sure you " +
                            "have added this permission in manifest");
            if (Logger.isDebugEnabled()) {
                Toast.makeText(context,
                       "Undefined permission: android.permission.INTERNET",
                        Toast.LENGTH_LONG).show();
            }
        } else if (!PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            Logger.debug(
                    "Undefined permission: android.permission.READ_PHONE_STATE, Please make sure " +
                            "you have added this permission in manifest");
            if (Logger.isDebugEnabled()) {
                Toast.makeText(context,
                        "Undefined permission: android.permission.READ_PHONE_STATE",
                        Toast.LENGTH_LONG).show();
            }
        } else if (!PermissionUtil.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            Logger.debug(
                    "Undefined permission: android.permission.ACCESS_NETWORK_STATE, Please make " +
                            "sure you have added this permission in manifest");
            if (Logger.isDebugEnabled()) {
                Toast.makeText(context,
                        "Undefined permission: android.permission.ACCESS_NETWORK_STATE",
                        Toast.LENGTH_LONG).show();
            }
        } else if (!PermissionUtil.hasPermission(context, "android.permission.WAKE_LOCK")) {
            Logger.debug(
                    "Undefined permission: android.permission.WAKE_LOCK, Please make sure you " +
                            "have added this permission in manifest");
            if (Logger.isDebugEnabled()) {
                Toast.makeText(context,
                       "Undefined permission: android.permission.WAKE_LOCK",
                        Toast.LENGTH_LONG).show();
            }
        } else if (!PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Logger.debug(
                    "Undefined permission: android.permission.WRITE_EXTERNAL_STORAGE, Please make " +
                            "sure you have added this permission in manifest");
            if (Logger.isDebugEnabled()) {
                Toast.makeText(context,
                        "Undefined permission: android.permission.WRITE_EXTERNAL_STORAGE",
                        Toast.LENGTH_LONG).show();
            }
        } else if (!DeviceInfo.isNetworkAvailable(context)) {
            Logger.debug(
                    "Problem connecting to the internet. Please Check your Internet connection.");
            if (Logger.isDebugEnabled()) {
                Toast.makeText(context,
                        "Problem connecting to the internet. Please Check your Internet connection."
                        , Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * When bResponse is true, the transaction with the given id is found and the first matching
     * row is deleted by the integer in its first column; an id of 42 gives the filter t_id=42.
     * When bHandler is true, the pending-coins runnable is scheduled again after one second.
     * Otherwise the transaction id, currency, token and both flags are cleared in Prefs.
     */
    private void clearData(boolean bResponse, final String strTID, boolean bHandler) {
        try{
            Prefs pref = Prefs.getInstance(PokktManager.appContext);
            Logger.debug("clearData", "1");
            DbHelper dbHelper = new DbHelper(PokktManager.appContext);
            Logger.debug("clearData", "2");
            dbHelper.open();
            Cursor c = null;
            if(bResponse) {
                Logger.debug("clearData", "data deleted");
                c = dbHelper.query("tbl_transaction", 0,
                        "t_id="+strTID);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    // Only one row is deleted even if several share the id; its key is read from
                    // column 0 of the cursor.
                    dbHelper.delete("tbl_transaction", 0, c.getInt(0));
                }
                Logger.debug("clearData", "3");
            }
            if(c!=null) {
                c.close();
            }
            dbHelper.close();

            // Rescheduling uses the handler made in getPendingCoins, or the field's initial one,
            // so it repeats on that Looper.
            if(bHandler) {
                handler.postDelayed(pendingCoinsRunnable, 1000);
            }
            else{
                pref.setTransactionId("");
                pref.setVirtualCurrency("");
                pref.setTransactionToken("");
                pref.setTransactionPending(false);
                pref.setTransactionStarted(false);
            }
        }
        catch(Exception exc){
            Logger.error(exc);
        }
    }
    /**
     * Expects status, message and others in the response; if one is missing the JSON error is
     * caught and false is returned. Entries marked active 1 count as offers being available but
     * are skipped. Other entries are parsed only when status is 1, and their ids and values are
     * also written to OfferStore, so the last one parsed wins. A missing offer_id, campaign_id or
     * campaign_description stops the loop but keeps the offers already parsed.
     */
    final boolean parseOffers(Context context, String data) {
        boolean bOffersAvailable = false;
        try {
            OfferStore store = OfferStore.getInstance(context);
            JSONObject response = new JSONObject(data);
            String strStatus = response.getString("status");
            message = response.getString("message");
            JSONArray others = response.getJSONArray("others");

            // The list is replaced before the loop, so an earlier response's offers are dropped
            // even when this one has none.
            offers = new ArrayList();
            VideoOffer offer = null;

            for (int i = 0; i < others.length(); i++) {
                JSONObject offerJson = (JSONObject) others.get(i);
                offer = new VideoOffer();
                String active = "";
                if(offerJson.has("active")) {
                    active = offerJson.getString("active").trim();
                }
                // For example, others holding one entry with active 1 and one normal entry with
                // offer_id 5, under status 1, gives one offer in the list and a result of true.
                if(StringUtil.isNotEmpty(active) && active.equalsIgnoreCase(
                        "1")){
                    bOffersAvailable = true;
                    continue; // Skip the video
                }

                if (strStatus.equalsIgnoreCase("1")) {
                    String value = offerJson.getString("offer_id").trim();
                    offer.setOfferId(value);
                    if (StringUtil.isNotEmpty(value)) {
                        store.setOfferId(value);
                    }

                    value = offerJson.getString("campaign_id").trim();
                    offer.setCampaignId(value);
                    if (StringUtil.isNotEmpty(value)) {
                        store.setCampaignId(value);
                    }

                    value = StringUtil.getJsonString(offerJson, "offer_title");
                    offer.setOfferTitle(value);
                    value = offerJson.getString("campaign_description").trim();
                    offer.setCampaignDescription(value);
                    value = StringUtil.getJsonString(offerJson, "campaign_form_url");
                    offer.setCampaignFormUrl(value);
                    value = StringUtil.getJsonString(offerJson, "maxlead");
                    offer.setMaxLead(value);
                    value = StringUtil.getJsonString(offerJson, "video_time");
                    offer.setVideoTime(value);
                    value = StringUtil.getJsonString(offerJson, "camp_success_limit");
                    offer.setCampSuccessLimit(value);
                    value = StringUtil.getJsonString(offerJson, "video_type");
                    offer.setVideoType(value);
                    value = StringUtil.getJsonString(offerJson, "adid");
                    offer.setAdId(value);
                    if (StringUtil.isNotEmpty(value)) {
                        store.setAdId(value);
                    }
                    // Parse skip count
                    value = StringUtil.getJsonString(offerJson,"skip");
                    offer.setSkip(value);

                    // A skip value that is not a number is logged and stored as -1; an empty value
                    // leaves the stored skip count unchanged.
                    if(StringUtil.isNotEmpty(value)) {
                        int skipCount = -1;
                        try {
                            skipCount = Integer.parseInt(value);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        store.setSkipCount(skipCount);
                    }

                    // trackID
                    value = StringUtil.getJsonString(offerJson, "track_id");
                    offer.setTrackId(value);
                    if(StringUtil.isNotEmpty(value)) {
                        store.setTrackId(value);
                    }

                    // banner url
                    value = StringUtil.getJsonString(offerJson, "video_banner_src");
                    offer.setBannerSrc(value);

                    // banner click through
                    value = StringUtil.getJsonString(offerJson, "video_banner_click_thru");
                    offer.setBannerClickThru(value);
                    if(StringUtil.isNotEmpty(value)) {
                        store.setBannerClickUrl(value);
                    }


                    value = StringUtil.getJsonString(offerJson,"vc");
                    offer.setVirtualCurrency(value);

                    // Parse current virtual currency and store the value
                    if(StringUtil.isNotEmpty(value)) {
                        // Same rule as the skip count: text that is not a number is stored as -1,
                        // and an empty value leaves OfferStore untouched.
                        int vc = -1;
                        try {
                            vc = Integer.parseInt(value);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        store.setVirtualCurrency(vc);
                    }

                    // Prefs gets the raw currency text, even when empty, unlike OfferStore, which
                    // is updated only for non-empty values.
                    Prefs pref = Prefs.getInstance(context);
                    pref.setVirtualCurrency(value);
                    offers.add(offer);
                    bOffersAvailable = true;
                }
            }
        }
        catch(Exception e){
            Logger.error(e);
        }
        return bOffersAvailable;
       }
    /**
     * Needs a non-null cached-file list for the video directory. It sends the first offer, or null
     * when there are none, with the cache flag, the incentive flag, the Android id, the timestamp,
     * the bundle name and the token to the video activity. When no list is found, or anything
     * throws, the unavailable handler runs and finishing is cleared.
     */
    private void playVideo() // starts the video activity for the first offer
    {
        bVideoInProgress = false;
        VideoOffer offer = null;

        try {
            if (StringUtil.getCachedFiles(appContext, StringUtil.getVideoDirectory(appContext, applicationId)) != null) {
                if (offers != null && offers.size() > 0) {
                    offer = (VideoOffer) offers.get(0);
                }
                if (campaignData == null) {
                    campaignData = new CampaignData();
                }

                Intent intentVideo = new Intent(appContext, VideoActivity.class);

                intentVideo.putExtra("isCached", isCached);
                intentVideo.putExtra("isIncentivised", isIncentivised);
                // Each value is trimmed here, so a null Android id, timestamp, bundle name or
                // token throws and is handled by the catch below.
                intentVideo.putExtra("androidID", campaignData.getAndroidId().trim());
                intentVideo.putExtra("timestamp", campaignData.getTimestamp().trim());
                intentVideo.putExtra("pkgname", campaignData.getBundleName().trim());
                intentVideo.putExtra("token", campaignData.getToken().trim());
                intentVideo.putExtra("VideoCampaign", offer);

                startVideoActivity(appContext, intentVideo);
            } else {
                StringUtil.handleVideoUnavailable(appContext);
                setFinishing(false);
            }
        }
        catch(Exception e){
            StringUtil.handleVideoUnavailable(appContext);
            setFinishing(false);
            Logger.error("Inside playVideo :: ", e);
        }
    }
    /**
     * Does nothing unless isCached is true. It finds the expected file path for the first offer,
     * or a default path when there are none, and keeps only the name after the last slash. If that
     * name is in the cached-file list, playback starts; otherwise the first offer is downloaded,
     * or nothing happens when there is no offer.
     */
    final void checkCached(Context context) {
        Logger.debug("Inside isVideoCached ");
        if (isCached) {
            VideoOffer offer = null;
            String videoFile = "";
            if (offers != null && offers.size() > 0) {
                offer = (VideoOffer) offers.get(0);
                Logger.debug("Inside isVideoCached: bIsCached = true ");
                videoFile = StringUtil.getVideoFilePath(context, offer.getVideoUrl().trim(), offer.getDescription()
                        , StringUtil.getVideoDirectory(appContext, applicationId), false);


            } else {
                videoFile = StringUtil.getVideoFilePath(context, "", ""
                        , StringUtil.getVideoDirectory(appContext, applicationId), false);
            }

            Logger.debug("Inside isVideoCached: video url: " + videoFile);
            // For example, a path ending in videos/ad7.mp4 becomes ad7.mp4; a path with no slash
            // is kept whole because lastIndexOf returns -1.
            videoFile = videoFile.substring(videoFile.lastIndexOf("/") + 1).trim();
            Logger.debug("Inside isVideoCached:  video file name: " + videoFile);

            if(StringUtil.getCachedFiles(context, StringUtil.getVideoDirectory(appContext, applicationId)) != null &&
                    StringUtil.getCachedFiles(context, StringUtil.getVideoDirectory(appContext, applicationId))
                    .contains(videoFile)) {
                bVideoInProgress = false;
                // Marks the video as about to play; onClose, playVideo and its error paths clear
                // this flag.
                setFinishing(true);
                Logger.debug("Inside isVideoCached:  video is cached : ");
                if (Logger.isDebugEnabled()) {
                    Toast.makeText(appContext, "video is Cached ", Toast.LENGTH_SHORT).show();
                }
                Logger.debug("GetVideoListTask results :: Already downloaded");
                startPlayback();
            } else {
                if (offer != null) {
                    downloadVideo(offer);
                }
            }

        }
    }
    /**
     * Stores the offer's virtual currency as the status, then plays the video when bCallback is
     * false or gives the amount to the callback when it is true. Since getVideoCampaigns sets
     * bCallback, the singleton flow reports readiness rather than playing.
     */
    void startPlayback() {
            try{
                bVideoInProgress = false;
                OfferStore store = OfferStore.getInstance(appContext);
                int vc = store.getVirtualCurrency();
                setStatus(vc);
                if(!bCallback) {
                    playVideo();
                }
                else{
                    if(callback!=null){
                        callback.onVideoReady(vc);
                    }
                }
            }
            catch(Exception exception){
                Logger.error(exception);
            }
        }
        void notifyCallback(String server_message){
            if(callback!=null){
                callback.onMessage(server_message);
            }
        }

    /**
     * Sets downloadStarted even when the URL is rejected. Only non-empty URLs ending in the
     * accepted extensions start a download, with the status reset to 0. A secondary URL, when
     * present, is downloaded to its own folder and temporary folder with the same description.
     */
    private void downloadVideo(VideoOffer offer) {
        Logger.debug("GetVideoListTask results :: new DownloadTask :: " + offer.getVideoUrl().trim());
        downloadStarted = true;
        String video_file_url = offer.getVideoUrl().trim();
        String description = offer.getDescription().trim();
        boolean validFile = false;
        if(StringUtil.isNotEmpty(video_file_url)){
            // endsWith is case-sensitive, so a file ending in .MP4 is not downloaded.
            if(video_file_url.endsWith(mp4Extension) || video_file_url.endsWith(gpExtension)){
                validFile = true;
            }
        }
        if(validFile) {
            setStatus(0);
            DownloadTask downloadTaskObj = new DownloadTask(appContext, StringUtil
                    .getVideoDirectory(appContext, applicationId), StringUtil.getVideoTempDirectory(appContext, applicationId));
            downloadTaskObj.execute(new String[]{video_file_url, description});

            // The secondary download is started only after a valid primary URL; the two tasks run
            // on their own.
            String secondaryURL = offer.getSecondaryVideoUrl();
            if (StringUtil.isNotEmpty(secondaryURL)) {
                hasSecondaryDownload = true;
                DownloadTask secondaryDownloadTaskObj = new DownloadTask(appContext, StringUtil
                        .getSecondaryDirectory(appContext, applicationId), StringUtil.getSecondaryTempDirectory(appContext, applicationId));
                secondaryDownloadTaskObj.execute(new String[]{secondaryURL, description});
            }
        }
    }

    /**
     * setFlags replaces any flags already on the Intent before the new-task flag is added. The
     * launch goes through the stored application context, and a failure is only logged.
     */
    private void startVideoActivity(Context context, Intent intentVideo) {
        Logger.debug("Inside startVideoActivity()");
        try{
            if (intentVideo != null) {
                intentVideo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intentVideo);
            }
        }
        catch(Exception e){
            Logger.error(e);
        }
    }
    /**
     * Once a non-blank key is stored, startVideoCaching skips registration and goes straight to
     * the list request.
     */
    public void setUserKey(String userKey){
        Prefs.getInstance(appContext).setUserKey(userKey);
    }
    
	/**
	 * Saves the static config and the debug flag so they can be put back if the process is
	 * restarted while this Activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.info(getClass().getName()+" onSaveInstanceState called with " + outState);
		super.onSaveInstanceState(outState);
		outState.putString("security_key", securityKey);
		outState.putString("application_id", applicationId);
		outState.putString("U_ID", userId);
		outState.putInt("integration_type",  integrationType);
		outState.putBoolean("auto_cache_video",  autoCacheVideo);
		outState.putBoolean("debug_on",  Logger.isDebugEnabled());
	}

	/**
	 * Restores only the keys present in the bundle, so a value that was not saved keeps its
	 * current static value.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Logger.info(getClass().getName()+" onRestoreInstanceState called with " + savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);

		if(savedInstanceState.containsKey("security_key")){
			securityKey = savedInstanceState.getString("security_key");
		}

		if(savedInstanceState.containsKey("application_id")){
			applicationId = savedInstanceState.getString("application_id");
		}

		if(savedInstanceState.containsKey("U_ID")){
			userId = savedInstanceState.getString("U_ID");
		}

		if(savedInstanceState.containsKey("integration_type")){
			integrationType = savedInstanceState.getInt("integration_type");
		}

		if(savedInstanceState.containsKey("auto_cache_video")){
			autoCacheVideo = savedInstanceState.getBoolean("auto_cache_video");
		}

		if(savedInstanceState.containsKey("debug_on")){
			Logger.setDebugEnabled(savedInstanceState.getBoolean("debug_on"));
		}
	}
	/**
	 * Returns an empty string when there is no campaign data. The core fields are always added, so
	 * a null one appears as the text null. The optional fields are added only when they differ
	 * from the empty string, and the email also needs to be non-null.
	 */
	protected String buildRequestString() {
            if (campaignData == null) {
                Logger.debug("GetCoinScreen:: buildRequestString videoad package is null");
                return "";
            }
            StringBuilder strRequest = new StringBuilder()
                    .append("uid=").append(campaignData.getUserId())
                    .append("&appid=").append(campaignData.getAppId())
                    .append("&os_version=").append(campaignData.getOsVersion())
                    .append("&androidID=").append(campaignData.getAndroidId())
                    .append("&app_version=").append(campaignData.getAppVersion())
                    .append("&device_id=").append(campaignData.getDeviceId())
                    .append("&Page=").append(campaignData.getPage())
                    .append("&timestamp=").append(campaignData.getTimestamp())
                    .append("&app_bundle_name=").append(campaignData.getBundleName())
                    .append("&sdk_version=").append(campaignData.getSdkVersion())
                    .append("&token=").append(campaignData.getToken())
                    .append("&advertisingID=").append(campaignData.getAdvertisingId())
                    .append("&limitedTracking=").append(campaignData.getLimitedTracking());
            // Optional fields go into a separate builder and are appended after the core fields,
            // so their relative order stays fixed.
            StringBuilder optional = new StringBuilder();
            if (!"".equals(campaignData.getMacAddress())) {
                optional.append("&mac_address=").append(campaignData.getMacAddress());
            }
            if (!"".equals(campaignData.getDeviceType())) {
                optional.append("&device_type=").append(campaignData.getDeviceType());
            }
            if (!"".equals(campaignData.getMobileNumber())) {
                optional.append("&mobile_no=").append(campaignData.getMobileNumber());
            }
            if (campaignData.getEmail() != null && !"".equals(campaignData.getEmail())) {
                optional.append("&email_address=").append(campaignData.getEmail());
            }
            if (!"".equals(campaignData.getConnectionType())) {
                optional.append("&connection_type=").append(campaignData.getConnectionType());
            }
            if (!"".equals(campaignData.getScreenDensityX())) {
                optional.append("&screen_density_x=").append(campaignData.getScreenDensityX());
            }
            if (!"".equals(campaignData.getScreenDensityY())) {
                optional.append("&screen_density_y=").append(campaignData.getScreenDensityY());
            }
            if (!"".equals(campaignData.getScreenHeight())) {
                optional.append("&screen_height=").append(campaignData.getScreenHeight());
            }
            if (!"".equals(campaignData.getCarrierName())) {
                optional.append("&carrier_name=").append(campaignData.getCarrierName());
            }
            if (!"".equals(campaignData.getScreenDensityCategory())) {
                optional.append("&screen_density_category=").append(campaignData.getScreenDensityCategory());
            }
            if (!"".equals(campaignData.getDeviceModel())) {
                optional.append("&device_model=").append(campaignData.getDeviceModel());
            }
            if (!"".equals(campaignData.getLanguage())) {
                optional.append("&language=").append(campaignData.getLanguage());
            }
            if (!"".equals(campaignData.getMaturityRating())) {
                optional.append("&maturity_rating=").append(campaignData.getMaturityRating());
            }
            if (!"".equals(campaignData.getAssetValue())) {
                optional.append("&asset_value=").append(campaignData.getAssetValue());
            }
            if (!"".equals(campaignData.getPubMeta())) {
                optional.append("&pub_meta=").append(campaignData.getPubMeta());
            }
            if(!"".equals(campaignData.getOptUserId())){
                optional.append("&opt_userid=").append(campaignData.getOptUserId());
            }

            strRequest.append(optional);

            // Replaces each whitespace character with %20, so Galaxy S5 becomes Galaxy%20S5; other
            // characters are left as they are.
            return strRequest.toString().replaceAll("\\s", "%20");
        }
}
