/*
 * Replaces AdsWrapper's static native result methods so that each ad result the plug-ins report
 * becomes an entry in a static list, in the form name[arg, arg, ...]. Tests clear calls before
 * each run and check it with received; an expected entry ending in "]" amounts to an exact match.
 */
package org.cocos2dx.plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the native game's part for AdsWrapper: records every ad result the game receives. */
@Implements(AdsWrapper.class)
public class AdsGame {
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        calls.add(name + Arrays.toString(args));
    }

    public static boolean received(String prefix) {
        return calls.stream().anyMatch(c -> c.startsWith(prefix));
    }

    @Implementation protected static void nativeOnAdsResult(String className, int ret, String msg) { record("nativeOnAdsResult", className, ret, msg); }
    @Implementation protected static void nativeOnAlnoliaAdsResult(String className, int adType, int ret, String adUnitId, String msg) { record("nativeOnAlnoliaAdsResult", className, adType, ret, adUnitId, msg); }
    @Implementation protected static void nativeOnPlayerGetPoints(String className, int points) { record("nativeOnPlayerGetPoints", className, points); }
}
