/*
 * Login errors reported by LoginHelper are shown through the app's shared error display.
 */
package com.alnolia.rummy.activities;

import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.login.LoginHelper;

class GuestLoginErrorListener implements LoginHelper.OnErrorListener {
    GuestLoginErrorListener(GuestLoginActivity activity) {
    }

    @Override
    public void onError(String message) {
        MainApp.instance.showError(message);
    }
}
