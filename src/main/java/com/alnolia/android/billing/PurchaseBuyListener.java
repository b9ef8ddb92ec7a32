/*
 * Buy button of the purchase dialog: closes the dialog, then buys the product that ProductAdapter
 * stored as selected on the activity.
 */
package com.alnolia.android.billing;

import android.app.Dialog;
import android.view.View;

class PurchaseBuyListener implements View.OnClickListener {
    private final BillingActivity activity;
    private final Dialog dialog;

    PurchaseBuyListener(BillingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        CampaignData.purchase(activity, activity.selectedProductId);
    }
}
