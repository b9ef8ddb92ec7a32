/* Stand-in for Play Core (not served): hands out the store's side of in-app updates, StoreAppUpdateManager. */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new StoreAppUpdateManager();
    }
}
