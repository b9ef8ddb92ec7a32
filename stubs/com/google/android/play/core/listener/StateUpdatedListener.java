/* Stand-in for Play Core (not served): see AppUpdateManagerFactory and ReviewManagerFactory. */
package com.google.android.play.core.listener;

public interface StateUpdatedListener<StateT> {
    void onStateUpdate(StateT state);
}
