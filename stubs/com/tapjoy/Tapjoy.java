/*
 * Stand-in for Tapjoy's SDK, new API (ad services are not rebuilt here). connect answers on the
 * main thread: connected with an SDK key, a connect failure without one. The user id and
 * completed actions are only logged.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static boolean sConnected;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sConnected = sdkKey != null && !sdkKey.isEmpty();
            if (sConnected) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailure();
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static void setUserID(String userId) {
        Log.d(TAG, "user id: " + userId);
    }

    public static void actionComplete(String actionId) {
        Log.d(TAG, "action complete: " + actionId);
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static String getVersion() {
        return "12.0.0";
    }
}
