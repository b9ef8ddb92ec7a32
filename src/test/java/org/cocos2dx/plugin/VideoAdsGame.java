package org.cocos2dx.plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Plays the native game's part for AdsWrapper: records every ads result the game receives. */
@Implements(AdsWrapper.class)
public class VideoAdsGame {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeOnAdsResult(String className, int ret, String msg) {
        calls.add(className + " " + ret + " " + msg);
    }
}
