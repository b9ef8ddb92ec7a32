/* Stand-in for Play Core (not served): compile-level for now; the issue on AppActivity's Google-service jobs makes it work. */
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
