package com.alnolia.rummy.activities;

import android.app.Activity;
import android.content.Intent;

import com.alnolia.rummy.login.LoginHelper;

/** A social login on the guest screen hands back its user name. */
class GuestLoginListener implements LoginHelper.OnLoginListener {
    private final GuestLoginActivity activity;

    GuestLoginListener(GuestLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLogin(String userName) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("name", userName));
        activity.finish();
    }
}
