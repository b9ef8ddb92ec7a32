/* Stand-in for Play Core (not served): see AppUpdateManagerFactory and ReviewManagerFactory. */
package com.google.android.play.core.install;

public class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
