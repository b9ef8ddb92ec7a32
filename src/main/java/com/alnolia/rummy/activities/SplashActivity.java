package com.alnolia.rummy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The old client's entry screen: it hands on to the app's launcher screen. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        finish();
    }
}
