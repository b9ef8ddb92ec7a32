/*
 * Bridges the plugin layer to the Singular SDK for attribution and event tracking. init builds a
 * SingularConfig from positional params, installs a deferred deep link handler that wraps the link
 * in an Intent for Helper.ParseIntent, then starts the SDK with the application context and sets
 * the custom user id. trackEvent and registerForUninstallTracking forward their values on the main
 * thread. The constructor registers for lifecycle callbacks so onResume and onPause reach the SDK.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alnolia.DeviceHelper.Helper;
import com.singular.sdk.DeferredDeepLinkHandler;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginSingular implements InterfaceAnalytics, PluginListener {
	private static final String TAG = "Singular";
	private Context mContext;
	private boolean mIsDebug;

	public PluginSingular(Context context) {
		this.mContext = context;
		mIsDebug = false;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				PluginWrapper.addListener(PluginSingular.this);
			}
		});
	}

	public void init(final JSONObject params) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String key = "";
				String secret = "";
				String id = "";
				// Param3 is the custom user id; a missing key stops the reads and leaves later
				// values empty.
				try {
					key = params.getString("Param1");
					secret = params.getString("Param2");
					id = params.getString("Param3");
				} catch (JSONException e) {}

				if (mIsDebug) {
					Log.d(TAG, "init with key " + key + " and custom userId = " + id);
				}
				SingularConfig config = new SingularConfig(key, secret);
				// The debug flag is read at init time, so setDebugMode must come first for SDK
				// logging to be enabled.
				if (mIsDebug) {
					config.withLoggingEnabled();
				}
				config.withDDLHandler(new DeferredDeepLinkHandler() {
				public void handleLink(String link) {
					// Any exception from parsing or handling the link is caught so the handler
					// never throws into the SDK.
					try {
						Intent intent = new Intent();
						intent.setData(Uri.parse(link));
						Helper.ParseIntent(intent);
					}
					catch (Exception e)
					{
					}

				}
				});

				// The application context is passed rather than mContext itself.
				Singular.init(mContext.getApplicationContext(), config);
				Singular.setCustomUserId(id);
			}
		});
	}

	public void trackEvent(final JSONObject params) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String eventName = "";
				// data stays null if Param2 is missing or not a JSON object, and eventJSON is
				// still called with it.
				JSONObject data = null;
				try {
					eventName = params.getString("Param1");
					data = params.getJSONObject("Param2");
				} catch (JSONException e) {}

				if (mIsDebug) {
					Log.d(TAG, "trackEvent with eventName " + eventName);
				}
				Singular.eventJSON(eventName, data);
			}
		});
	}

	public void registerForUninstallTracking(final String pushToken) {
		Log.d("Devon", " registerForUninstallTracking");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Singular.setFCMDeviceToken(pushToken);
			}
		});
	}

	@Override
	public void onResume() {
		Singular.onActivityResumed();
	}

	@Override
	public void onPause() {
		Singular.onActivityPaused();
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void logError(String errorId, String message) {

	}

	@Override
	public void logEvent(String eventName) {

	}

	@Override
	public void logEvent(String eventName, Hashtable<String, String> paramMap) {

	}

	@Override
	public void logTimedEventBegin(String eventName) {

	}

	@Override
	public void logTimedEventEnd(String eventName) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void setCaptureUncaughtException(boolean capture) {

	}

	@Override
	public void setSessionContinueMillis(int millis) {

	}

	@Override
	public void setDebugMode(boolean debug) {
		mIsDebug = debug;
	}

	@Override
	public void startSession(String appKey) {

	}

	@Override
	public void stopSession() {

	}

	@Override
	public String getSDKVersion() {
		return "7.4.0";
	}

	@Override
	public String getPluginVersion() {
		return "2";
	}
}
