/*
 * Stand-in for the Singular SDK (an attribution service, not served here). It keeps what it is
 * given (config, custom user id, push token), logs each call and event under the tag "Singular",
 * and hands the config's deferred deep-link handler a link only when one is known to it: the
 * attribution server that would know one can't be had, so none is known unless whoever plays that
 * server sets deferredDeepLink.
 */
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Singular {
    private static final String TAG = "Singular";
    public static String deferredDeepLink;
    private static SingularConfig config;
    private static String customUserId;
    private static String fcmDeviceToken;

    public static void init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
        Log.i(TAG, "init " + config.apiKey);
        if (deferredDeepLink != null && config.ddlHandler != null) {
            config.ddlHandler.handleLink(deferredDeepLink);
        }
    }

    public static void setCustomUserId(String id) {
        customUserId = id;
        Log.i(TAG, "customUserId " + id);
    }

    public static void eventJSON(String name, JSONObject args) {
        Log.i(TAG, "event " + name + " " + args + " user " + customUserId);
    }

    public static void setFCMDeviceToken(String token) {
        fcmDeviceToken = token;
        Log.i(TAG, "fcmDeviceToken " + token);
    }

    public static void onActivityResumed() {
        Log.i(TAG, "resumed");
    }

    public static void onActivityPaused() {
        Log.i(TAG, "paused");
    }
}
