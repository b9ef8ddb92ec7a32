/*
 * Stand-in for plugin-x's Facebook plug-in wrapper (a sign-in service, not rebuilt here): the app
 * hands it its activity and activity results, and it does nothing with them.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;

public class FacebookWrapper {
    public static void onCreate(Activity activity) {
    }

    public static void onAcitivityResult(int requestCode, int resultCode, Intent data) {
    }
}
