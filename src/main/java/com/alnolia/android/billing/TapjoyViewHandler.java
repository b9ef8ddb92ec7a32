/*
 * Tapjoy view callbacks for the store; only the close of a view does anything.
 */
package com.alnolia.android.billing;

import com.tapjoy.TapjoyViewNotifier;

/** When Tapjoy's video closes, the store's video button works again. */
class TapjoyViewHandler implements TapjoyViewNotifier {
    private final BillingActivity activity;

    TapjoyViewHandler(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void viewWillOpen(int viewType) {
    }

    @Override
    public void viewDidOpen(int viewType) {
    }

    @Override
    public void viewWillClose(int viewType) {
    }

    @Override
    public void viewDidClose(int viewType) {
        activity.hideWaitDialog();
        // The button change goes through runOnUiThread, so it runs on the UI thread whichever
        // thread Tapjoy calls from.
        activity.runOnUiThread(new EnableButtonTask(activity, activity.freeChipsVideoButton));
    }
}
