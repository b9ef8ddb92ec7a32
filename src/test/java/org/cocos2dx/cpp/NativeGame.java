/*
 * Stands in for AppActivity's native side under Robolectric: each native entry point is replaced
 * by a method that appends its name and arguments to one static list, and tests query that list
 * with received. The list is shared by every test in the JVM, so a test clears it before it
 * starts. An entry is the name followed by Arrays.toString of the arguments, so
 * record("setSafeArea", 10, 0, 0, 0) gives "setSafeArea[10, 0, 0, 0]" and a call with no arguments
 * gives "resetOrientation[]".
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the native game's part for AppActivity: records every call the game receives. */
@Implements(AppActivity.class)
public class NativeGame extends ShadowActivity {
    /**
     * Static so that the static and instance shadow methods write to the same record, and
     * NativePlugins appends its results here in the same layout.
     */
    public static final List<String> calls = new ArrayList<>();

    static void record(String name, Object... args) {
        calls.add(name + Arrays.toString(args));
    }

    /**
     * Matches by prefix: passing the whole expected entry, closing bracket included, checks for
     * one exact call, while a shorter prefix accepts any arguments.
     */
    public static boolean received(String prefix) {
        return calls.stream().anyMatch(c -> c.startsWith(prefix));
    }

    @Implementation protected static void resetOrientation() { record("resetOrientation"); }
    @Implementation protected static void onLaunchedFromPush(String otrack, String id, String diff) { record("onLaunchedFromPush", otrack, id); }
    @Implementation protected static void gameRequestCallback(String table, boolean accept) { record("gameRequestCallback", table, accept); }
    @Implementation protected static void leaveGameRequestCallback(String table) { record("leaveGameRequestCallback", table); }
    @Implementation protected static void onReferralRecieved(String referrer) { record("onReferralRecieved", referrer); }
    @Implementation protected static void onHintTextReceived(String hint) { record("onHintTextReceived", hint); }
    @Implementation protected static void updateEditboxFocus(int status) { record("updateEditboxFocus", status); }
    @Implementation protected static void otpRequestCallback(String otp) { record("otpRequestCallback", otp); }
    @Implementation protected static void onShowStoragePermissionForWhatsApp() { record("onShowStoragePermissionForWhatsApp"); }
    @Implementation protected static void onOcrResult(String cls, String pass, String words, String lines, String blocks) { record("onOcrResult", cls, pass, words, lines, blocks); }
    @Implementation protected static void setSafeArea(int top, int bottom, int left, int right) { record("setSafeArea", top, bottom, left, right); }
    @Implementation protected static void inAppUpdateCallback(String priority) { record("inAppUpdateCallback", priority); }
    @Implementation protected void ImagePathRcv(String path) { record("ImagePathRcv", path); }
    @Implementation protected void HandlerCallback() { record("HandlerCallback"); }
    @Implementation protected void closeApp() { record("closeApp"); } // the real one ends the JVM with System.exit
}
