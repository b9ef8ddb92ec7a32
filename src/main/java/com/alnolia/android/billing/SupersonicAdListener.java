package com.alnolia.android.billing;

import com.d.a.a.a.a_2;

/** Supersonic's rewarded-video answer: the wait ends whether a video comes or not. */
class SupersonicAdListener implements a_2 {
    private final BillingActivity activity;

    SupersonicAdListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.hideWaitDialog();
    }

    @Override
    public void b(String error) {
        activity.hideWaitDialog();
    }
}
