/*
 * Public entry point: a lazily created singleton whose init builds an AlnoliaEventConfig and
 * creates the AlnoliaEventManager singleton with it. Every other method first checks that the
 * manager exists. If it does not, the method logs a warning and drops the call; otherwise it
 * forwards to the manager. Plain event methods write to the default queue and the real-time
 * methods write to the real-time queue.
 */
package com.alnolia.eventsdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AlnoliaEventSDK {
    private static AlnoliaEventSDK single_instance     = null;
    private static boolean       mIsDebug            = false;
    private static Context       mContext;

    private AlnoliaEventSDK() {


    }


    public static synchronized AlnoliaEventSDK getInstance() {

        if (single_instance == null) {
            single_instance = new AlnoliaEventSDK();
        }

        return single_instance;
    }

    /**
     * Package-private variant without credentials. One of the init methods must run before any
     * other call has an effect, and a second init keeps the first config.
     */
    void init(Context ctx, String apiKey, String appId) {
        mContext = ctx;
        AlnoliaEventConfig manageEventConfig = new AlnoliaEventConfig(apiKey, appId);
        AlnoliaEventManager.getInstance(ctx, manageEventConfig);
    }

    /**
     * The user name and password go into the config that startAuthenctication sends.
     */
    public void init(Context context, String apiKey, String appId, String UserName, String password) {
        mContext = context;
        AlnoliaEventConfig alnoliaEventconfig = new AlnoliaEventConfig(apiKey, appId);
        alnoliaEventconfig.setPassword(password);
        alnoliaEventconfig.setUserName(UserName);
        AlnoliaEventManager.getInstance(context, alnoliaEventconfig);
    }

    public void setLogLevel(int level) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().setLogLevel(level);
        }

    }

    public void setEnableLogging(boolean status) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().setEnableLogging(status);
        }
    }

    public void setUserId(String userId) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().setUserId(userId);
        }
    }

    public void logEvent(String eventName, String eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logEvent(eventName, eventValue, false);
        }
    }

    /**
     * Calls toString on the value here, so a null JSONObject throws NullPointerException before it
     * reaches the manager.
     */
    public void logEvent(String eventName, JSONObject eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logEvent(eventName, eventValue.toString(), false);
        }
    }

    public void logStandardEvent(AlnoliaConstant.AlnoliaEventName eventName, String eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logStandardEvents(eventName, eventValue, false);
        }
    }

    public void logStandardEvent(AlnoliaConstant.AlnoliaEventName eventName, JSONObject eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logStandardEvents(eventName, eventValue.toString(), false);
        }
    }

    /**
     * Forwards the object unchanged. The manager adds "logintype" to it and may queue a FirstLogin
     * event first.
     */
    public void logLogin(JSONObject eventValue, String loginType) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logLogin(eventValue, loginType);
        }
    }

    public void logLogin(String gocId, String loginType) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logLogin(gocId, loginType);
        }
    }

    public void logLoggedOut(String eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logStandardEvents(AlnoliaConstant.AlnoliaEventName.LoggedOut, eventValue, false);
        }
    }


    /**
     * Logs under the InAppPurchase standard name in the default queue.
     */
    public void logPayment(JSONObject eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logStandardEvents(AlnoliaConstant.AlnoliaEventName.InAppPurchase, eventValue, false);
        }
    }

    public void logRealTimeEvent(String eventName, String eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logEvent(eventName, eventValue, true);
        }
    }

    /**
     * Passes the JSONObject itself, so the manager stores a null value as "{}".
     */
    public void logRealTimeEvent(String eventName, JSONObject eventValue) {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().logEvent(eventName, eventValue, true);
        }
    }

    /**
     * Forwards the current time through the manager to SessionManager as a foreground exit;
     * onResume does the same for entry.
     */
    public void onPause() {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().onPause();
        }
    }

    public void onResume() {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().onResume();
        }
    }

    public void onDestroy() {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().onDestroy();
        }
    }

    public void onStart() {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().onStart();
        }
    }

    public void onCreate() {
        if (isSDkInitialised()) {
            AlnoliaEventManager.getInstance().onCreate();
        }
    }

    /**
     * Logs a warning on every call made before init, so each dropped call leaves a trace in
     * logcat.
     */
    boolean isSDkInitialised() {
        if (AlnoliaEventManager.isSDKInitialised() == false) {
            Log.w("ALNOLIA_EVENT_SDK", "Initialise Alnolia SDK event");
            return false;
        }
        return true;
    }

}
