/*
 * Runnable that calls CampaignData.prepare, which checks billing support on the running thread and
 * posts the outcome to the UI thread.
 */
package com.alnolia.android.billing;

/** Prepares billing off the UI thread. */
class BackgroundTask implements Runnable {
    private final BillingActivity activity;

    BackgroundTask(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CampaignData.prepare(activity);
    }
}
