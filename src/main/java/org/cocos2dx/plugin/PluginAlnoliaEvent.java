/*
 * Forwards analytics calls from the game's plugin layer to the AlnoliaEventSDK singleton. The
 * constructor registers the object as a lifecycle listener on the main thread so onResume and
 * onPause reach the SDK. Each JSON entry point reads positional Param keys, logs what it got and
 * makes one SDK call on the main thread. init passes the key, app id and credentials and turns SDK
 * logging on; the interface methods with empty bodies do nothing.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnolia.eventsdk.AlnoliaEventSDK;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginAlnoliaEvent implements InterfaceAnalytics, PluginListener {
    public static final String TAG = "PLUGIN_ALNOLIA_EVENT";
    private Context mContext;
    /**
     * Set true in the constructor, and setDebugMode does not change it, so the debug logs print on
     * every call.
     */
    private boolean mIsDebug;

    public PluginAlnoliaEvent(Context context) {
        this.mContext = context;
        mIsDebug = true;
        // Registration goes through the main thread; once registered, onResume and onPause are
        // forwarded to the SDK.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.addListener(PluginAlnoliaEvent.this);
            }
        });
    }

    @Override
    public void setCaptureUncaughtException(boolean capture) {

    }

    @Override
    public void setSessionContinueMillis(int millis) {

    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void startSession(String appKey) {

    }

    @Override
    public void stopSession() {

    }

    public void init(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                String alnoliaKey = "";
                String alnoliaEventUsername = "";
                String alnoliaEventPassword = "";
                String alnoliaAppId = "";

                // A missing key stops the reads there, so later values stay empty strings and init
                // still runs with them.
                try {
                    alnoliaKey = params.getString("Param1");
                    alnoliaEventUsername = params.getString("Param2");
                    alnoliaEventPassword = params.getString("Param3");
                    alnoliaAppId = params.getString("Param4");
                } catch (JSONException e) {}

                if (mIsDebug) {
                    // The password is masked in the log, while the key, app id and username are
                    // printed as read.
                    Log.d(TAG, "init with key " + alnoliaKey + " and custom appId = " + alnoliaAppId + " Username = " + alnoliaEventUsername + " Password = ****");
                }
                // Argument order differs from the Param order: key, app id from Param4, username,
                // then password.
                AlnoliaEventSDK.getInstance().init(mContext, alnoliaKey, alnoliaAppId, alnoliaEventUsername, alnoliaEventPassword);
                // Logging is turned on at level 1 on every init, whatever mIsDebug holds.
                AlnoliaEventSDK.getInstance().setEnableLogging(true);
                AlnoliaEventSDK.getInstance().setLogLevel(1);
            }
        });
    }

    public void logEvent(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String eventName = "";
                // eventValue starts null, so a missing Param2 sends a null value to the SDK; a
                // missing Param1 leaves eventName empty and Param2 unread.
                String eventValue = null;
                try {
                    eventName = params.getString("Param1");
                    eventValue = params.getString("Param2");
                } catch (JSONException e) {
                }

                if (mIsDebug) {
                    Log.d(TAG, "trackEvent with eventName : " + eventName + " event value : " + eventValue);
                }
                AlnoliaEventSDK.getInstance().logEvent(eventName, eventValue);
            }
        });
    }

    /**
     * Overload for callers that already have the values, so no JSON is parsed.
     */
    public void logLogin(final String eventValue, final String loginType) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mIsDebug) {
                    Log.d(TAG, "trackEvent Login with event value : " + eventValue + " login type = " + loginType);
                }
                AlnoliaEventSDK.getInstance().logLogin(eventValue, loginType);
            }
        });
    }

    public void logLogin(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Defaults differ from logEvent: the value starts empty and the login type starts
                // null.
                String eventValue = "";
                String loginType = null;
                try {
                    eventValue = params.getString("Param1");
                    loginType = params.getString("Param2");
                } catch(JSONException e) {}

                if (mIsDebug) {
                    Log.d(TAG, "trackEvent Login with event value : " + eventValue + " login type = " + loginType);
                }
                AlnoliaEventSDK.getInstance().logLogin(eventValue, loginType);
            }
        });

    }

    /**
     * Same parsing and defaults as logEvent, but the SDK's real-time call is used.
     */
    public void logRealtimeEvent(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String eventName = "";
                String eventValue = null;

                try {
                    eventName = params.getString("Param1");
                    eventValue = params.getString("Param2");
                } catch (JSONException e) {}

                if (mIsDebug) {
                    Log.d(TAG, "trackEvent logRealtimeEvent " + eventName + " with event value : " + eventValue);
                }
                AlnoliaEventSDK.getInstance().logRealTimeEvent(eventName, eventValue);
            }
        });
    }

    public void setUserId(final String userId) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mIsDebug) {
                    Log.d(TAG, "userId : " + userId);
                }
                AlnoliaEventSDK.getInstance().setUserId(userId);
            }
        });
    }

    @Override
    public void logError(String errorId, String message) {

    }

    /**
     * Called directly rather than posted through runOnMainThread, unlike the JSON entry points.
     */
    @Override
    public void onResume() {
        AlnoliaEventSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        AlnoliaEventSDK.getInstance().onPause();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void logEvent(String eventName) {

    }

    @Override
    public void logEvent(String eventName, Hashtable<String, String> params) {

    }

    @Override
    public void logTimedEventBegin(String eventName) {

    }

    @Override
    public void logTimedEventEnd(String eventName) {

    }
}
