/*
 * Stand-in for Play Core's in-app updates (not served): the store's side, plainly. No update is
 * available unless one is made available through setUpdateAvailable, which only tests use. Each
 * update flow that is started is recorded; a flexible one downloads at once and tells the
 * listeners DOWNLOADING, then DOWNLOADED; completeUpdate installs the downloaded update.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class StoreAppUpdateManager implements AppUpdateManager {
    private static boolean updateAvailable;
    private static boolean downloaded;
    private static boolean installed;
    private static final List<Integer> startedFlows = new ArrayList<>();
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    /** Makes an update available (or not) and forgets the flows started so far. */
    public static void setUpdateAvailable(boolean available) {
        updateAvailable = available;
        downloaded = false;
        installed = false;
        startedFlows.clear();
    }

    /** The update types of the flows started, in order. */
    public static List<Integer> startedFlows() {
        return new ArrayList<>(startedFlows);
    }

    public static boolean isInstalled() {
        return installed;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        final int availability = updateAvailable ? UpdateAvailability.UPDATE_AVAILABLE
                : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        return Task.forResult(new AppUpdateInfo() {
            @Override
            public int updateAvailability() {
                return availability;
            }

            @Override
            public boolean isUpdateTypeAllowed(int appUpdateType) {
                return availability == UpdateAvailability.UPDATE_AVAILABLE;
            }
        });
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                            int requestCode) {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        startedFlows.add(appUpdateType);
        if (appUpdateType == AppUpdateType.FLEXIBLE) {
            tell(InstallStatus.DOWNLOADING);
            downloaded = true;
            tell(InstallStatus.DOWNLOADED);
        }
        return true;
    }

    private void tell(int installStatus) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(new InstallState(installStatus));
        }
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Task<Void> completeUpdate() {
        if (!downloaded) {
            return Task.forException(new IllegalStateException("no update downloaded"));
        }
        tell(InstallStatus.INSTALLING);
        installed = true;
        updateAvailable = false;
        tell(InstallStatus.INSTALLED);
        return Task.forResult(null);
    }
}
