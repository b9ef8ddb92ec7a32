/*
 * Requests one runtime permission for the plugin's context and reports the answer through a
 * callback, either at once or later. Each request gets a fresh request code. That code keys both
 * the callback and the permission name in two static maps. The listener is added to PluginWrapper
 * on the first real request; when a result arrives it looks both entries up by that code and
 * removes them. A request is only sent when the context is an Activity.
 */
package com.alnolia.DeviceHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;

import java.util.HashMap;
import java.util.Map;

/*
 * Asks the system for one permission at a time and answers the caller's callback with the
 * outcome. The answers come back through the activity's onRequestPermissionsResult, which
 * PluginWrapper hands on to the listener registered here.
 */
public class PermissionRequestManager {
    /**
     * Codes start here and count up, so the first request uses 7000 and the next 7001.
     */
    private static final int FIRST_REQUEST_CODE = 7000;
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    /**
     * Entries live from the request until its result arrives; a code that is not in the map finds
     * nothing and is ignored.
     */
    private static final Map<Integer, PermissionResponseCallback> callbacks = new HashMap<>();
    private static final Map<Integer, String> permissions = new HashMap<>();
    private static PluginListener listener;

    public static void requestPermission(String permission, PermissionResponseCallback callback) {
        requestPermission(permission, callback, true);
    }

    /*
     * The system is asked in both forms; askAgain names what the caller wants when the user has
     * refused before, and Android itself answers at once in that case.
     */
    public static void requestPermission(String permission, PermissionResponseCallback callback, boolean askAgain) {
        Context context = PluginWrapper.getContext();
        // Before Android 6.0 permissions are granted at install, so the callback hears true at
        // once, on the caller's thread, and no request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isPermissionAlreadyGranted(permission, context)) {
            callback.isPermissionGranted(permission, true);
            return;
        }
        // ActivityCompat.requestPermissions needs an Activity, so any other context is answered
        // false without asking.
        if (!(context instanceof Activity)) {
            callback.isPermissionGranted(permission, false);
            return;
        }
        // Registering before the request ensures the result has a listener; later calls return at
        // once.
        registerListener();
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        permissions.put(requestCode, permission);
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    public static boolean isPermissionAlreadyGranted(String permission, Context context) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void registerListener() {
        if (listener != null) {
            return;
        }
        listener = new PluginListener() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
                PermissionResponseCallback callback = callbacks.remove(requestCode);
                String permission = permissions.remove(requestCode);
                if (callback != null) {
                    // An empty result array, which Android gives for an interrupted request,
                    // counts as refused.
                    boolean granted = grantResults != null && grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    callback.isPermissionGranted(permission, granted);
                }
            }
        };
        PluginWrapper.addListener(listener);
    }
}
