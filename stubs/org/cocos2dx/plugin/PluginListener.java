/*
 * Stand-in for plugin-x's PluginListener (the plug-in framework is not part of this project),
 * in this project's form: activity results answer whether they were handled, and permission
 * results are handed on too.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {
    void onResume();

    void onPause();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
