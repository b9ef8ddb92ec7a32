/*
 * Holds the activity it serves, a visibility value and one login listener and one error listener;
 * each setter replaces whatever was set before.
 */
package com.alnolia.rummy.login;

import android.app.Activity;

/** The social-login part of a login screen: its visibility and where its outcome goes. */
public class LoginHelper {
    public interface OnLoginListener {
        void onLogin(String userName);
    }

    public interface OnErrorListener {
        void onError(String message);
    }

    private final Activity activity;
    private int visibility;
    private OnLoginListener loginListener;
    private OnErrorListener errorListener;

    public LoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
