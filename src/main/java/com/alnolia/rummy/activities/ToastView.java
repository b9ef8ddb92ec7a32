package com.alnolia.rummy.activities;

import android.widget.LinearLayout;

/** Takes a toast off the store screen at once. */
class ToastView implements Runnable {
    private final AmazonInappProductsActivity activity;
    private final LinearLayout toast;

    ToastView(AmazonInappProductsActivity activity, LinearLayout toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void run() {
        activity.removeFromParent(toast);
    }
}
