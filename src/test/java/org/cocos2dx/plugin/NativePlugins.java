/*
 * Shadows for the static result methods of UserWrapper and ShareWrapper. Each writes into
 * NativeGame.calls in the same name[arg, arg, arg] layout that NativeGame.record produces, so
 * NativeGame.received finds these results alongside the activity's own calls.
 */
package org.cocos2dx.plugin;

import org.cocos2dx.cpp.NativeGame;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the native game's part for the user and share plug-ins' results, into NativeGame's record. */
public class NativePlugins {
    @Implements(UserWrapper.class)
    public static class User {
        @Implementation
        protected static void nativeOnActionResult(String className, int ret, String msg) {
            NativeGame.calls.add("nativeOnActionResult[" + className + ", " + ret + ", " + msg + "]");
        }
    }

    @Implements(ShareWrapper.class)
    public static class Share {
        @Implementation
        protected static void nativeOnShareResult(String className, int ret, String msg) {
            NativeGame.calls.add("nativeOnShareResult[" + className + ", " + ret + ", " + msg + "]");
        }
    }
}
