package com.alnolia.rummy;

import android.app.Application;

public class MainApp extends Application {
    public static MainApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void onReconnectRequested() {
    }
}
