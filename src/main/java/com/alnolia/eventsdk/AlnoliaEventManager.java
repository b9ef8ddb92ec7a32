/*
 * Owns the SDK's runtime objects as a process-wide singleton. The first getInstance(context,
 * config) builds them in init: logger, device info, the preferences-backed event store, the
 * session manager and the upload manager, and then authenticates the upload manager so its timer
 * starts. Logging methods add an event to a stored queue and trigger an immediate upload once that
 * queue reaches its patch size; otherwise the upload timer picks the event up later. onPause and
 * onResume pass the current time to SessionManager.
 */
package com.alnolia.eventsdk;

import android.content.Context;

import org.json.JSONObject;

class AlnoliaEventManager {
    private static AlnoliaEventManager      single_instance;
    private Context                       mContext;
    private AlnoliaEventConfig              mAlnoliaConfig;
    public AlnoliaEventSharePrefrence       mAlnoliaEventSharePrefrence;
    AlnoliaEventApiManager                  mAlnoliaEventApiManager;

    AlnoliaLogger             mLogger;
    AlnoliaDeviceInfo         mDeviceInfo;
    SessionManager          mSessionManager;
    private boolean         mIsDebug;


    /**
     * Sets only the context and config. init assigns them again and builds the rest, so the
     * instance is usable only after getInstance(context, config) has run init.
     */
    private AlnoliaEventManager(Context context, AlnoliaEventConfig alnoliaEventconfig) {
        this.mContext = context;
        this.mAlnoliaConfig = alnoliaEventconfig;
        this.mIsDebug = true;
    }

    public static boolean isSDKInitialised() {
        return single_instance != null;
    }


    public void onCreate() {

    }


    public void onPause() {
        // The null checks cover calls that arrive before init has built the session manager and
        // device info.
        if (AlnoliaEventManager.isSDKInitialised() && this.mSessionManager != null && this.mDeviceInfo != null) {
            long currentTime = this.mDeviceInfo.getCurrentTimeMillis();
            this.mSessionManager.onExitForeground(currentTime);
        }
    }

    public void onResume() {
        if (AlnoliaEventManager.isSDKInitialised() && this.mSessionManager != null && this.mDeviceInfo != null) {
            long currentTime = this.mDeviceInfo.getCurrentTimeMillis();
            this.mSessionManager.onEnterForeground(currentTime);
        }
    }

    public void onStart() {

    }

    public void onDestroy() {

    }

    /**
     * Only the first call uses its arguments. Later calls return the existing instance and ignore
     * the new context and config.
     */
    public static synchronized AlnoliaEventManager getInstance(Context context, AlnoliaEventConfig alnoliaEventConfig) {
        if (single_instance == null) {
            single_instance = new AlnoliaEventManager(context, alnoliaEventConfig);
            single_instance.init(context, alnoliaEventConfig);
        }
        return single_instance;
    }

    /**
     * Returns null until the two-argument getInstance has run once, so callers must check
     * isSDKInitialised before dereferencing the result.
     */
    public static synchronized AlnoliaEventManager getInstance() {
        return single_instance;
    }


    private void init(Context context, AlnoliaEventConfig config) {
        this.mContext = context;
        this.mAlnoliaConfig = config;

        this.mLogger = AlnoliaLogger.getLogger("ALNOLIA_EVENT_SDK");
        this.mDeviceInfo = new AlnoliaDeviceInfo(context);

        this.mAlnoliaEventSharePrefrence = new AlnoliaEventSharePrefrence(mContext, mDeviceInfo, mAlnoliaConfig, mLogger);
        this.mSessionManager = new SessionManager(mContext, mAlnoliaConfig);

        this.mAlnoliaEventApiManager = new AlnoliaEventApiManager(mContext, mAlnoliaEventSharePrefrence, mLogger, mAlnoliaConfig, mDeviceInfo);
        // Must come after the event store is created, because the upload manager reads that store
        // on every timer tick.
        mAlnoliaEventApiManager.authenticate();


    }


    /**
     * Writes the level to the config, which getLogLevel reads, and to the logger, which applies
     * it.
     */
    public void setLogLevel(int level) {
        this.mAlnoliaConfig.setLogLevel(level);
        this.mLogger.setLogLevel(level);
    }

    public int getLogLevel() {
        return this.mAlnoliaConfig.getLogLevel();
    }

    public void setEnableLogging(boolean status) {
        this.mAlnoliaConfig.setEnableLogging(status);
        this.mLogger.setEnableLogging(status);
    }

    public boolean getEnableLogging() {
        return this.mAlnoliaConfig.getEnableLogging();
    }

    public void setUserId(String userId) {
        this.mAlnoliaConfig.setUserId(userId);
    }

    public void setUserName(String UserName) {
        this.mAlnoliaConfig.setUserName(UserName);
    }

    public void setUserPassword(String password) {
        this.mAlnoliaConfig.setPassword(password);
    }

    public String getuserId() {
        return this.mAlnoliaConfig.getUserId();
    }


    /**
     * Same threshold check as logEvent, but no event is added first.
     */
    private void sendEventOnLaunch(boolean realTimeEvent) {
        if (mAlnoliaEventSharePrefrence.getAllEventsList(realTimeEvent).length() >= AlnoliaConstant.getPatchSize(realTimeEvent)) {
            if (AlnoliaEventManager.getInstance().mAlnoliaEventApiManager != null) {
                AlnoliaEventManager.getInstance().mAlnoliaEventApiManager.sendEventsToServer(realTimeEvent);
            }
        }
    }

    /**
     * Adds "logintype" to the caller's own JSONObject, so the caller sees the change. A FirstLogin
     * event goes to the real-time queue before the Login event, which goes to the default queue.
     */
    public void logLogin(JSONObject eventValue, String loginType) {
        try {
            eventValue.put("logintype", loginType);
        } catch (Exception e) {

        }
        firstLogin();
        AlnoliaEventManager.getInstance().logStandardEvents(AlnoliaConstant.AlnoliaEventName.Login, eventValue, false);
    }

    public void logLogin(String gocId, String loginType) {

        JSONObject eventValue = new JSONObject();
        try {
            eventValue.put("logintype", loginType);
            eventValue.put("gocid", gocId);
        } catch (Exception e) {

        }

        firstLogin();
        // Passes the string form, so the values arrive as a serialised JSON object.
        AlnoliaEventManager.getInstance().logStandardEvents(AlnoliaConstant.AlnoliaEventName.Login, eventValue.toString(), false);
    }


    public void logStandardEvents(AlnoliaConstant.AlnoliaEventName eventName, JSONObject eventValue, boolean realTime) {
        String stEventName = AlnoliaConstant.getEventName(eventName);
        logEvent(stEventName, eventValue, realTime);
    }

    public void logStandardEvents(AlnoliaConstant.AlnoliaEventName eventName, String eventValue, boolean realTime) {
        String stEventName = AlnoliaConstant.getEventName(eventName);
        logEvent(stEventName, eventValue, realTime);
    }

    /**
     * Appends the event, then sends at once when the queue reaches the patch size. With a patch
     * size of 20, the 20th queued event triggers sendEventsToServer, which does nothing while the
     * manager is not authenticated.
     */
    public void logEvent(String eventName, String eventValue, boolean realTime) {
        mAlnoliaEventSharePrefrence.addEvent(eventName, eventValue, realTime);
        if (mAlnoliaEventSharePrefrence.getAllEventsList(realTime).length() >= AlnoliaConstant.getPatchSize(realTime)) {
            if (AlnoliaEventManager.getInstance().mAlnoliaEventApiManager != null) {
                AlnoliaEventManager.getInstance().mAlnoliaEventApiManager.sendEventsToServer(realTime);
            }
        }
    }

    public void logEvent(String eventName, JSONObject eventValue, boolean realTime) {
        // A null value is stored as "{}" instead of failing.
        if (eventValue == null) {
            eventValue = new JSONObject();
        }
        String stValue = eventValue.toString();
        logEvent(eventName, stValue, realTime);
    }

    private void appLaunched() {
        logStandardEvents(AlnoliaConstant.AlnoliaEventName.AppLaunched, "", true);
    }

    private void sessionStart() {
        logStandardEvents(AlnoliaConstant.AlnoliaEventName.SessionStart, "", true);
    }

    private void sessionEnd() {
        logStandardEvents(AlnoliaConstant.AlnoliaEventName.SessionEnd, "", true);
    }

    /**
     * The persisted flag limits FirstLogin to one event per app data store, even across restarts.
     */
    private void firstLogin() {
        if (!this.mAlnoliaEventSharePrefrence.isFirstLoggedIn()) {
            logStandardEvents(AlnoliaConstant.AlnoliaEventName.FirstLogin, "", true);
            this.mAlnoliaEventSharePrefrence.setIsFirstLoggedIn(true);
        }
    }

    private void appInstalled() {
        if (!this.mAlnoliaEventSharePrefrence.isAppInstalled()) {
            logStandardEvents(AlnoliaConstant.AlnoliaEventName.AppInstalled, "", true);
            this.mAlnoliaEventSharePrefrence.setIsAppInstalled(true);
        }
    }

}
