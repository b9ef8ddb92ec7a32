/*
 * Replaces Helper's native callback methods under Robolectric. Instead of reaching game code, each
 * call is written to NativeGame.calls as its name followed by its arguments in brackets, joined by
 * ", ". This is the exact text HelperTest matches against.
 */
package com.alnolia.DeviceHelper;

import org.cocos2dx.cpp.NativeGame;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the native game's part for Helper's callbacks, into NativeGame's record. */
@Implements(Helper.class)
public class NativeHelper {
    /**
     * Appends to a shared static list; the tests clear it themselves.
     */
    private static void record(String call) {
        NativeGame.calls.add(call);
    }

    @Implementation protected static void advertisingIdReceived(String id) { record("advertisingIdReceived[" + id + "]"); }
    @Implementation protected static void deviceIdCb(boolean ok, String id) { record("deviceIdCb[" + ok + ", " + id + "]"); }
    @Implementation protected static void onLocationUpdate(boolean ok, String lat, String lng) { record("onLocationUpdate[" + ok + ", " + lat + ", " + lng + "]"); }
    @Implementation protected static void externalStorageImageCb(boolean ok, String path) { record("externalStorageImageCb[" + ok + ", " + path + "]"); }
    /**
     * The JSON is rendered through JSONObject.toString, so the key order follows that object's
     * output.
     */
    @Implementation protected static void deepIntegratedMessageRecieved(JSONObject data) { record("deepIntegratedMessageRecieved[" + data + "]"); }
}
