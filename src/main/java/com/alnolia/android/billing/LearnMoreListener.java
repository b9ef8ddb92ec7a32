/*
 * Dialog button listener that opens the given help URI in whichever activity handles a view
 * intent.
 */
package com.alnolia.android.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens the billing help page. */
class LearnMoreListener implements DialogInterface.OnClickListener {
    private final BillingActivity activity;
    private final Uri helpUri;

    LearnMoreListener(BillingActivity activity, Uri helpUri) {
        this.activity = activity;
        this.helpUri = helpUri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ACTION_VIEW lets the system pick the app that shows the URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, helpUri));
    }
}
