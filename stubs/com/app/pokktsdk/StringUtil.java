/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): text and JSON helpers, and the video cache's folders (no video is ever cached here). */
package com.app.pokktsdk;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static String getVideoDirectory(Context context, String appId) {
        return new File(context.getFilesDir(), "pokkt/" + appId + "/videos").getPath();
    }

    public static String getVideoTempDirectory(Context context, String appId) {
        return new File(context.getFilesDir(), "pokkt/" + appId + "/videos_tmp").getPath();
    }

    public static String getSecondaryDirectory(Context context, String appId) {
        return new File(context.getFilesDir(), "pokkt/" + appId + "/secondary").getPath();
    }

    public static String getSecondaryTempDirectory(Context context, String appId) {
        return new File(context.getFilesDir(), "pokkt/" + appId + "/secondary_tmp").getPath();
    }

    public static String getVideoFilePath(Context context, String url, String description, String dir, boolean temp) {
        return new File(dir, url.substring(url.lastIndexOf('/') + 1)).getPath();
    }

    /** The names of the videos cached in the folder: none here. */
    public static List<String> getCachedFiles(Context context, String dir) {
        return null;
    }

    public static void handleVideoUnavailable(Context context) {
    }
}
