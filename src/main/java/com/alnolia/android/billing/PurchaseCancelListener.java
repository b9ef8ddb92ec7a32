/*
 * Cancel button of the purchase dialog: it only closes the dialog, so nothing is bought.
 */
package com.alnolia.android.billing;

import android.app.Dialog;
import android.view.View;

class PurchaseCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    PurchaseCancelListener(BillingActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
