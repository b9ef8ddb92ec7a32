/*
 * Collects install and login details for the device and posts them to a notify server. The static
 * entry points store user ids and the tracking version in shared statics, then move to the main
 * thread and call the singleton. Install requests first ask InstallReferrerReceiver for the Play
 * referrer. Each request's query string is queued in keyParamsMap under the preference key that
 * records its outcome, and getAsyncParams asks Helper for location and advertising id. Once both
 * have arrived through the two callbacks, executeAllTasks posts every queued entry with location,
 * advertising id and a signature appended, then saves each result flag in the REFERRERS
 * preferences.
 */
package com.alnolia.installreferernotifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.cocos2dx.plugin.PluginWrapper;

/**
 * An singleton class for notifying the server about the new install with
 * utm_source from playstore referrals.
 */
public class InstallReferrerNotifier {
    /**
     * Eagerly built single instance; its instance fields (queued params, location, advertising id)
     * are shared by every caller of getInstance.
     */
    private static final InstallReferrerNotifier notifier_ = new InstallReferrerNotifier();

    /**
     * Preference file holding the stored referrer and the per-request result flags written when
     * posts complete.
     */
    static final String PREFS_PRIVATE = "REFERRERS";
    /**
     * storeReferrer saves the referrer string under this key; isServerNotified also reads the same
     * key as a boolean.
     */
    private static final String INSTALL_REFFERS_KEY = "com.alnolia.installreferernotifier.referrers";
    /**
     * Serves both as the queue key for login params and as the preference key for the
     * user-notified flag.
     */
    private static final String INSTALL_REFFERS_USER_KEY = "com.alnolia.installreferernotifier.user";
    /**
     * Install-notified flag, and also the queue key for install params, so a successful post sets
     * it to true and later non-forced install calls return early.
     */
    private static final String SERVER_NOTIFIED_KEY = "install_notified";

    /**
     * Sent as the referral, and stored, when the referrer is null or empty, as after a referrer
     * error.
     */
    private static final String NO_REFERRER = "NO_REF";

    /** The notify server; not final, so that a run can point it at another server. */
    static String NOTIFY_URL = "https://notify.example/it.php";


    private static final String PLATFORM = "android";
    /**
     * Set by the static entry points before the main-thread hop, so a request carries whatever
     * values the most recent entry call stored.
     */
    private static String userIds = "";
    private static String installTrackVersion = "2.0";
    /**
     * These keep getAsyncParams from requesting location or advertising id again once a request
     * has been made; advertisingIdCallback clears advIdCallMade.
     */
    private static boolean locationCallMade = false;
    private static boolean advIdCallMade = false;
    /**
     * Filled by the callbacks; an empty string means not yet known, and location and id must both
     * be non-empty before queued requests are sent.
     */
    private String advertisingId = "";
    private String latitude = "";
    private String longitude = "";

    /**
     * Pending requests: the key is the preference flag to set from the post result, and the value
     * is the encoded query string without location, advertising id and signature. A second request
     * of the same kind made before sending replaces the first.
     */
    private Map<String, String> keyParamsMap = new HashMap<String, String>();

    public static InstallReferrerNotifier getInstance()
    {
        return notifier_;
    }

    /**
     * Runs the install flow on the main thread with the cocos2d-x plugin context; any exception
     * from it is printed and dropped.
     */
    public static void notifyInstall(final String source,String ids,String itVersion) {
        userIds = ids;
        installTrackVersion = itVersion;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try{
                Context ctx=PluginWrapper.getContext();
                InstallReferrerNotifier.getInstance().notifyInstall(ctx,source);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as the seven-argument form, with an empty referrer.
     */
    public static void notifyLogin(final String finalSource, final String finalUser,final String finalAccessToken,final String finalLoginType,String ids,String itVersion){
        notifyLogin(finalSource,finalUser,finalAccessToken,finalLoginType,ids,itVersion,"") ;
    }
    /**
     * Sends a login notification on the main thread for the fixed app name "Rummy"; finalLoginType
     * decides the token handling in notifyUser, and exceptions are dropped without output.
     */
    public static void notifyLogin(final String finalSource, final String finalUser,final String finalAccessToken,final String finalLoginType,String ids,String itVersion,final String finalReferrer){
        userIds = ids;
        installTrackVersion = itVersion;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context ctx = PluginWrapper.getContext();
                    InstallReferrerNotifier.getInstance().notifyUser(ctx,"Rummy",finalSource,finalUser,finalAccessToken,finalLoginType,finalReferrer);
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * When lat/long are cached, locationCallback is called directly so it can send if the id is
     * also known; otherwise one Helper.getLocation request is made. The advertising id is likewise
     * either requested once or, if cached, passed to advertisingIdCallback. With both cached, the
     * first callback sends and empties the queue, so the second finds nothing to send.
     */
    private void getAsyncParams(Context context) {
        if(!latitude.isEmpty() && !longitude.isEmpty()){
            locationCallback(context,latitude,longitude);
        }else if(!locationCallMade){
            locationCallMade = true;
            Helper.getLocation(context);
        }

        if(advertisingId.isEmpty()){
            if(!advIdCallMade){
                advIdCallMade = true;
                Helper.getAdvertisingId(context);
            }
        }else{
            advertisingIdCallback(context,advertisingId);
        }
    }
    /**
     * Uses the app name "Rummy" and a non-forced request.
     */
    public void notifyInstall (Context context ,String source) {
        context.getApplicationContext();
        notifyInstall(context,source,"Rummy");
    }
    public void notifyInstall (Context context,String source,String ApplicationName) {

        String ref = getStoredReferrer(context);
        Helper.isStringNullOrEmpty(ref);
        notifyInstall(context,source,ApplicationName,false);

    }

    /**
     * Forced variant: skips the already-notified check here and again after the referrer arrives.
     */
    void notifyInstall (Context context,String source,boolean forced) {
        context.getApplicationContext();
        notifyInstall(context,source,"Rummy",forced);
    }

    /**
     * Returns early once the install flag is set unless forced, then fetches the Play install
     * referrer asynchronously. Both success and error continue in the five-argument overload, the
     * error path with an empty referrer.
     */
    void notifyInstall (final Context context,final String source,final String ApplicationName,final boolean forced) {

        boolean isNotifed_ = isServerNotified(context.getApplicationContext());
        if(isNotifed_ && !forced)
            return;

        ReferralCallBack callBack = new ReferralCallBack() {
            @Override
            public void onReferralReceived(String referrer, long click_timestamp_seconds, long install_begin_timestamp_seconds) {
                notifyInstall(context,referrer,source,ApplicationName,forced);
            }

            @Override
            public void onReferralError(String err) {
                notifyInstall(context,"",source,ApplicationName,forced);
            }
        };
        InstallReferrerReceiver installReferrerReceiver = new InstallReferrerReceiver();
        installReferrerReceiver.onReferralCallback(callBack);
    }

    /**
     * The flag is checked again because the referrer arrives later, after the first check.
     */
    void notifyInstall(Context context,String referrer,String source,String ApplicationName,boolean forced) {
        Context appContext = context.getApplicationContext();

        boolean isNotifed = isServerNotified(appContext);
        if(isNotifed && !forced)
            return;

        String deviceId = Helper.getDeviceId(appContext);
        String android_id = Helper.getAndroidId(appContext);

        if (Helper.isStringNullOrEmpty(referrer))
            referrer = NO_REFERRER;

        storeReferrer(appContext, referrer);


        /** forced requests will also come here check for network before notifying */
        boolean networkAvailable = Helper.isNetworkAvailable(appContext);
        // With no network nothing is queued and the install flag is written as false, so the next
        // non-forced call tries again.
        if(!networkAvailable){
            setNotifiedServer(appContext,false);
        }
        else{
            // INSTALL Notifying server
            String params = String.format("deviceId=%s&dev_id_2=%s&dev_id_type=%s&user_ids=%s&referral=%s&app=%s&" +
                            "operator=%s&source=%s&platform=%s&version=%s&device_oem=%s&device_model=%s&device_osver=%s&" +
                            "ntype=%s&token=%s&token_type=%s&it_version=%s&allPermissions=%s",
                    Uri.encode(deviceId),Uri.encode(android_id),Uri.encode("androidId"),Uri.encode(userIds),Uri.encode(referrer),Uri.encode(ApplicationName),
                    Uri.encode(Helper.getOperator(appContext)),Uri.encode(source),Uri.encode(PLATFORM),Uri.encode(Helper.getAppVersionName(appContext)),
                    Uri.encode(Helper.getDeviceOEM()),Uri.encode(Helper.getDeviceModel()),Uri.encode(Helper.getDeviceOSVersion()),
                    Uri.encode(Helper.getNetworkType(appContext)),Uri.encode(""),Uri.encode(""),
                    Uri.encode(installTrackVersion),Uri.encode(Helper.getAllowedPermissions()));

            // Adds empty user, fbToken and guestToken fields, so install posts carry the same user
            // fields as login posts.
            params = String.format("%s&%s=%s&%s=%s&%s=%s",params,"user","","fbToken","","guestToken","");

            if(keyParamsMap!= null) {
                // Queued under the install flag key, so a success in executeAllTasks writes
                // install_notified=true.
                keyParamsMap.put(SERVER_NOTIFIED_KEY, params);
            }
            // Sending waits until location and advertising id are both available.
            getAsyncParams(context);
        }
    }



    public void notifyUser (Context context,String source, String user, String token) { notifyUser(context, "Rummy", source, user, token); }

    /**
     * The type is "facebook" when a non-empty token is given and "guest" otherwise; for example,
     * token "" gives guest.
     */
    public void notifyUser (Context context,String applicationName, String source, String user, String token) {
        String type = (!Helper.isStringNullOrEmpty(token))? "facebook":"guest";
        notifyUser(context, applicationName, source, user, token, type);
    }

    public void notifyUser (Context context,String applicationName, String source, String user, String token, String type) { notifyUser(context, applicationName, source, user, token, type,""); }

    /**
     * Builds and queues a login notification; with no network nothing is queued and no flag is
     * written.
     */
    public void notifyUser (Context context,String applicationName, String source, String user, String token, String type,String referrer) {

        String fbToken = "";
        String guestToken ="";
        // The type is compared case-insensitively; any type other than facebook or guest leaves
        // both token fields empty and sends token as passed.
        if(type.equalsIgnoreCase("facebook")){
            fbToken = token;
        } else if (type.equalsIgnoreCase("guest")) {
            // Guest logins ignore the passed token: for user "42" the token is the MD5 hash of
            // "alnolia42guest", sent as both token and guestToken.
            token = Helper.calculateMD5Hash(String.format("alnolia%sguest",user));
            guestToken = token ;
        }

        Context appContext = context.getApplicationContext();

        String deviceId = Helper.getDeviceId(appContext);
        String android_id = Helper.getAndroidId(appContext);
        String allPermissions = Helper.getAllowedPermissions();


        if(Helper.isNetworkAvailable(appContext)){
            // USER Notifying server
            String params = String.format("deviceId=%s&dev_id_2=%s&dev_id_type=%s&user_ids=%s&app=%s&user=%s&fbToken=%s&guestToken=%s&" +
                            "token_type=%s&token=%s&operator=%s&platform=%s&source=%s&version=%s&referral=%s&" +
                            "device_oem=%s&device_model=%s&device_osver=%s&ntype=%s&allPermissions=%s&it_version=%s",
                    Uri.encode(deviceId),Uri.encode(android_id),Uri.encode("androidId"),Uri.encode(userIds),Uri.encode(applicationName),Uri.encode(user),
                    Uri.encode(fbToken),Uri.encode(guestToken),Uri.encode(type),Uri.encode(token),Uri.encode(Helper.getOperator(appContext)),Uri.encode(PLATFORM),Uri.encode(source),
                    Uri.encode(Helper.getAppVersionName(appContext)),Uri.encode(referrer),Uri.encode(Helper.getDeviceOEM()),Uri.encode(Helper.getDeviceModel()),
                    Uri.encode(Helper.getDeviceOSVersion()),Uri.encode(Helper.getNetworkType(appContext)),Uri.encode(allPermissions),Uri.encode(installTrackVersion));

            if(keyParamsMap!= null) {
                // Queued under the user key, so the post result is saved as that flag.
                keyParamsMap.put(INSTALL_REFFERS_USER_KEY, params);
            }
            getAsyncParams(context);
        }
    }
    private void storeReferrer (Context context,String referrer){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(INSTALL_REFFERS_KEY, referrer);
        // commit writes synchronously, so the referrer is on disk before the flow continues.
        editor.commit();
    }

    private String getStoredReferrer (Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        String referrer = "";
        try {
            // Returns "" when nothing is stored or the read throws.
            referrer = prefs.getString(INSTALL_REFFERS_KEY, "");
        }
        catch (Exception e)
        {
        }
        return referrer;
    }

    private void setNotifiedServer(Context context, boolean notified){
        if(context==null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SERVER_NOTIFIED_KEY, notified);
        editor.commit();
    }


    private boolean isServerNotified(Context context){

        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        boolean val = prefs.getBoolean(SERVER_NOTIFIED_KEY, false) ;
        try {
            // Also treats a boolean true under the referrer key as notified; storeReferrer saves a
            // string there, so getBoolean can throw ClassCastException, which the catch absorbs,
            // leaving val as the install flag.
            val = val || prefs.getBoolean(INSTALL_REFFERS_KEY, false) ;
        }
        catch (Exception e)
        {
        }
        return val ;
    }
    private void setUserNotifiedOnServer(Context context, boolean notified){
        if(context==null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(INSTALL_REFFERS_USER_KEY, notified);
        editor.commit();
    }

    /**
     * Called when a post finishes, with the queue key as the preference key and the post result as
     * the value.
     */
    private void setValueInSharedPref (Context context, String key, boolean notified) {
        if(context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, notified);
        editor.commit();
    }
    private boolean isUserNotifiedOnServer(Context context){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        return prefs.getBoolean(INSTALL_REFFERS_USER_KEY, false) ;
    }



    /**
     * Caches the id and allows a new id request; the queue is sent only if location is also known.
     */
    void advertisingIdCallback(Context context,String advertisingId){
        this.advertisingId = advertisingId;
        advIdCallMade = false;
        if( !this.latitude.isEmpty() && !this.longitude.isEmpty()){
            executeAllTasks(context);
        }
    }

    /**
     * Caches location; the queue is sent only if the advertising id is also known.
     */
    void locationCallback(Context context,String latitude,String longitude){
        this.latitude = latitude;
        this.longitude = longitude;
        if( !this.advertisingId.isEmpty()){
            executeAllTasks(context);
        }
    }


    /**
     * Synchronized on the singleton, so two callbacks can't walk the queue at once. Each entry
     * becomes its own InstallNotifyTask whose result is saved under the entry's key.
     */
    private synchronized void executeAllTasks(final Context context){
        if(keyParamsMap!=null){
            Set<String> keys = keyParamsMap.keySet();
            for (final String finalKey : keys) {
                // For example, lat 12.9, long 77.6 and advid abc append
                // "&lat=12.9&long=77.6&advid=abc" to the queued string.
                String postParam = String.format("%s&lat=%s&long=%s&advid=%s",keyParamsMap.get(finalKey),latitude,longitude,advertisingId);
                // The signature covers the android id and the whole body so far; it is URL-encoded
                // and appended as "&sig=".
                String[] params ={NOTIFY_URL,String.format("%s&sig=%s",postParam,Uri.encode(Helper.getSignature(Helper.getAndroidId(context),postParam)))};
                InstallNotifyTask task = new InstallNotifyTask();
                task.addInstallNotifyTaskListener(new InstallNotifyTaskListener() {
                    @Override
                    public void onCompeted(boolean status) {
                        // Runs on the main thread after the post; status is true only for HTTP
                        // 200, and false overwrites any earlier flag.
                        setValueInSharedPref(context,finalKey,status);
                    }
                });
                task.execute(params);
            }
            // Cleared right after the tasks start, before any result arrives, so a failed post is
            // not requeued.
            keyParamsMap.clear();
        }
    }

    /**
     *  Posts params[1] to the URL in params[0] and reports to the listeners
     *  whether the server answered with HTTP 200.
     */
    private class InstallNotifyTask extends AsyncTask<String, Integer, Boolean>  {
        /**
         * Paired with the contains check, so one listener is added at most once.
         */
        private Vector<InstallNotifyTaskListener> listeners_ = new Vector<InstallNotifyTaskListener>();

        public InstallNotifyTask ()
        {
        }

        public void addInstallNotifyTaskListener (InstallNotifyTaskListener l)
        {
            if(l != null && !listeners_.contains(l))
                listeners_.add(l);
        }


        /**
         * Executes only from PENDING; an AsyncTask runs at most once, so a running or finished
         * task ignores the call.
         */
        public void doExecute(String ... params)
        {
            AsyncTask.Status status = this.getStatus();
            switch(status){
                case PENDING:
                    execute(params);
                    break;
                case FINISHED:
                case RUNNING:
                default:
                    break;
            }
        }
        @Override
        protected Boolean doInBackground(String... params)
        {

            HttpURLConnection conn = null;
            try {

                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // Chunked streaming with the default chunk size, so the body length need not be
                // known up front.
                conn.setChunkedStreamingMode(0);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(params[1]);
                writer.flush();
                writer.close();
                os.close();

                // Any status other than 200, or any exception while connecting or writing, gives
                // false.
                if(conn.getResponseCode() == 200)
                    return true;

            } catch (Exception e) {

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            FireInstallNotifyTaskListener(aBoolean);
            listeners_.clear();
        }

        private void FireInstallNotifyTaskListener(boolean success) {

            for (InstallNotifyTaskListener l : listeners_){
                l.onCompeted(success);
            }
        }
    }
    private interface InstallNotifyTaskListener {
        void onCompeted(boolean success);
    }

}
