package com.alnolia.android.billing;

import com.tapjoy.TapjoyFullScreenAdNotifier;

/** Hands Tapjoy's answer to a full-screen video request to the store. */
class VideoCallback implements TapjoyFullScreenAdNotifier {
    private final BillingActivity activity;

    VideoCallback(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getFullScreenAdResponse() {
        activity.getFullScreenAdResponse();
    }

    @Override
    public void getFullScreenAdResponseFailed(int error) {
        activity.getFullScreenAdResponseFailed(error);
    }
}
