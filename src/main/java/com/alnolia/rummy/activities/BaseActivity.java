/*
 * Base for the old client's screens: it holds at most one progress dialog and one loading overlay,
 * records whether the screen is in the foreground, and runs posted work on the main thread.
 * onResume registers the screen with MainApp as the current one. onPause reports to MainApp only
 * while this screen is still the registered one, so a screen already replaced by another does not
 * report its pause.
 */
package com.alnolia.rummy.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.rummy.MainApp;

/** The old client's screens' base: progress and wait dialogs, a UI handler and the app's readiness. */
public class BaseActivity extends Activity {
    /**
     * Bound to the main looper, so tasks from scheduleTask and scheduleDelayedTask run on the UI
     * thread whichever thread posts them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    private boolean visible;
    private LoadingView loadingView;

    protected boolean isAppReady() {
        return MainApp.instance.isInLobby();
    }

    public void showProgressDialog(String title, String message, boolean indeterminate, boolean cancelable) {
        // Closes any dialog still shown first, so a second call never leaves the earlier dialog on
        // screen with no reference to it.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, title, message, indeterminate, cancelable);
    }

    public void showWaitDialog(String title, String message, boolean indeterminate, boolean cancelable) {
        showProgressDialog(title, message, indeterminate, cancelable);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showLoading(String title, String message, boolean indeterminate, boolean cancelable) {
        hideLoading();
        // The previous overlay is hidden first; the new dialog is wrapped so callers can hide it
        // and show it again later.
        loadingView = new LoadingView(ProgressDialog.show(this, title, message, indeterminate, cancelable));
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    public boolean isLoadingShown() {
        return loadingView != null && loadingView.isShown();
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public boolean isActivityVisible() {
        return visible;
    }

    public void scheduleTask(Runnable task) {
        handler.post(task);
    }

    public void scheduleDelayedTask(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /** Detaches a view that was added over the screen; null or detached views are left alone. */
    public void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        MainApp.instance.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        if (MainApp.instance.getCurrentActivity() == this) {
            MainApp.instance.onActivityPaused();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the dialog is not left attached to a screen that is
        // going away.
        dismissProgressDialog();
        super.onDestroy();
    }
}
