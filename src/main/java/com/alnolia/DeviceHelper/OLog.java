/*
 * Thin wrappers over android.util.Log that write errors under the fixed tag OLog or a given tag,
 * and write debug messages.
 */
package com.alnolia.DeviceHelper;

import android.util.Log;

public class OLog {
    private static final String TAG = "OLog";

    public static void OLOG_E(String msg) {
        Log.e(TAG, msg);
    }

    public static void OLOG_E(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void OLOG_D(String tag, String msg) {
        Log.d(tag, msg);
    }
}
