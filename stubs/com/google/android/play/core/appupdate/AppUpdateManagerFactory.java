/* Stand-in for Play Core (not served): compile-level for now; the issue on AppActivity's Google-service jobs makes it work. */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        throw new UnsupportedOperationException("not yet");
    }
}
