/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): its log, detailed only when debugging is on. */
package com.app.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Pokkt";
    private static boolean debugEnabled;

    private Logger() {
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void error(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
