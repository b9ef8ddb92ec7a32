/*
 * Bridges analytics calls to the AppsFlyer SDK: each AppsFlyer setter, the tracking call and the
 * uninstall call is posted to the main thread through PluginWrapper.runOnMainThread and forwarded
 * to the AppsFlyerLib singleton. setAppsFlyerKey initialises the SDK with this object as
 * conversion listener, and sendTracking then starts it, so the key must be set first. isDebug, set
 * by setDebugMode, gates the log lines and is also passed on as the SDK's debug-log switch. The
 * conversion callbacks and most InterfaceAnalytics methods have empty bodies, so calls to them
 * have no effect.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.alnolia.DeviceHelper.Helper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApsFlyer implements InterfaceAnalytics, AppsFlyerConversionListener {

  private static final String TAG = "AppsFlyer";
  /**
   * Manifest meta-data key read by getSenderId.
   */
  private static final String PUSH_SENDER_ID_KEY = "com.alnolia.push_notification_sender_id";
  private Context context;
  /**
   * Last key passed to setAppsFlyerKey, assigned on the main thread; it starts empty.
   */
  private String appsFlyerKey;
  private boolean isDebug;

  public ApsFlyer(Context context) {
    this.context = context;
    this.isDebug = false;
    this.appsFlyerKey = "";
  }
  public void setAppsFlyerKey(final String key) {
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (isDebug) {
          Log.d(TAG, "setAppsFlyerKey with key " + key);
        }
        appsFlyerKey = key;
        // Registers this object for the conversion and attribution callbacks, whose bodies here
        // are empty.
        AppsFlyerLib.getInstance().init(key, ApsFlyer.this, context);
        // Android ID collection is switched on, and the value from Helper.getAndroidId is supplied
        // explicitly.
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setAndroidIdData(Helper.getAndroidId());
      }
    });
  }

  public void setUserId(final String devId) {
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (isDebug) {
          Log.d(TAG, "setUserId with key " + devId);
        }
        AppsFlyerLib.getInstance().setCustomerUserId(devId);
      }
    });
  }

  public void setCurrencyCode(final String currencyCode) {
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (isDebug) {
          Log.d(TAG, "setCurrencyCode with key " + currencyCode);
        }
        AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
      }
    });
  }

  public void registerUninstall(final String pushToken){
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Hands the push token to the SDK's uninstall measurement.
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, pushToken);
      }
    });
  }

  public void sendTracking() {
    PluginWrapper.runOnMainThread(new Runnable() {
      public void run() {
        if (isDebug) {
          Log.d(TAG, "sendTracking");
        }
        // Starts SDK tracking, which relies on the key given to init in setAppsFlyerKey.
        AppsFlyerLib.getInstance().start(context);
      }
    });
  }

  public void trackEvent(final JSONObject jsonObject) {
    PluginWrapper.runOnMainThread(new Runnable() {
      public void run() {
        // These defaults survive a parse failure: a missing Param1 leaves the name empty, and a
        // missing or non-object Param2 leaves the map null, which getMapFromJson turns into an
        // empty map; the event is logged either way. For example,
        // {"Param1":"level_up","Param2":{"level":"3"}} logs level_up with level=3.
        String eventName = "";
        JSONObject eventMap = null;
        try {
          eventName = jsonObject.getString("Param1");
          eventMap = jsonObject.getJSONObject("Param2");

          if (isDebug) {
            Log.d(TAG, "trackEvent with eventName " + eventName);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, getMapFromJson(eventMap));
      }
    });
  }

  @Override
  public void onConversionDataSuccess(Map<String, Object> conversionData) {}

  @Override
  public void onConversionDataFail(String errorMessage) {}

  @Override
  public void onAppOpenAttribution(Map<String, String> attributionData) {}

  @Override
  public void onAttributionFailure(String errorMessage) {}

  @Override
  public void setSessionContinueMillis(int millis) {}

  @Override
  public void setDebugMode(final boolean isDebugMode) {
    // The flag changes at once on the calling thread, while the SDK debug-log switch waits for the
    // main thread.
    this.isDebug = isDebugMode;
    PluginWrapper.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        AppsFlyerLib.getInstance().setDebugLog(isDebugMode);
      }
    });
  }

  @Override
  public void setCaptureUncaughtException(boolean capture) {}

  @Override
  public void logError(String errorId, String message) {}

  @Override
  public void logEvent(String eventId) {}

  @Override
  public void logEvent(String eventId, Hashtable<String, String> paramMap) {}

  @Override
  public void startSession(String appKey) {}

  @Override
  public void stopSession() {}

  @Override
  public void logTimedEventBegin(String eventId) {}

  @Override
  public void logTimedEventEnd(String eventId) {}

  /**
   * Reads the sender id from application meta-data: a non-empty string value is used as is,
   * otherwise the value is read as an int resource id and resolved to a string, and any failure
   * leaves null.
   */
  private String getSenderId(Context context) {
    String senderID = null;
    if (context != null) {
      try {
        ApplicationInfo applicationInfo = context.getPackageManager()
            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null && applicationInfo.metaData != null) {
          String senderId = applicationInfo.metaData.getString(PUSH_SENDER_ID_KEY);
          if (senderId != null && !senderId.isEmpty()) {
            senderID = senderId;
          } else {
            // Fall back to the meta-data value as a string resource id
            try {
              senderID = context.getResources()
                  .getString(applicationInfo.metaData.getInt(PUSH_SENDER_ID_KEY));
            } catch (Exception e) {

            }
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    return senderID;
  }

  /**
   * Values are copied with getString, so numeric or nested values arrive as strings; a
   * JSONException ends the copy and returns the entries read so far.
   */
  private Map<String, Object> getMapFromJson(JSONObject json) {

    Map<String, Object> data = new HashMap<String, Object>();
    try {
      if (json != null) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          data.put(key, json.getString(key));
        }
      } else {
        if (isDebug) {
          Log.d(TAG, "Map is null");
        }
      }
    } catch (JSONException e) {
      Log.d(TAG, "JSONException exception");
      e.printStackTrace();
    }
    return data;
  }

  @Override
  public String getSDKVersion() {
    return AppsFlyerLib.getInstance().getSdkVersion();
  }

  @Override
  public String getPluginVersion() {
    // Fixed plugin version string, separate from the SDK version above.
    return "2";
  }

}
