/*
 * Thin wrappers over android.util.Log: debug and d both log at debug level and info and log at
 * info level, each with the caller's tag, while logWarning uses the fixed tag Rummy.
 */
package com.alnolia.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Rummy";

    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }
}
