/* Stand-in for Play Core (not served): see AppUpdateManagerFactory and ReviewManagerFactory. */
package com.google.android.play.core.appupdate;

public interface AppUpdateInfo {
    int updateAvailability();

    boolean isUpdateTypeAllowed(int appUpdateType);
}
