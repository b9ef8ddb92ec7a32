/*
 * Runnable that calls the store activity's dismissProgressDialog, so the call can be posted to the
 * UI thread.
 */
package com.alnolia.android.billing;

class HideWaitTask implements Runnable {
    private final BillingActivity activity;

    HideWaitTask(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgressDialog();
    }
}
