/*
 * Small platform helpers for the event SDK: the device locale, the ABIs and a blank-string test.
 */
package com.alnolia.eventsdk;

import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

class AlnoliaUtils {

    static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 the configuration holds a locale list, and its first entry is the
            // main one.
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    static boolean isEmptyOrNull(String value) {
        // Strings made only of whitespace count as empty.
        return value == null || value.trim().isEmpty();
    }
}
