package com.alnolia.android.billing;

import android.content.Intent;

import com.android.vending.billing.PlayBilling;
import com.alnolia.rummy.MainApp;
import com.alnolia.server.GameServer;

/** The store's link to Google Play's in-app billing. */
final class CampaignData {
    private CampaignData() {
    }

    static boolean isEnabled() {
        return PlayBilling.isBillingSupported(MainApp.instance) == PlayBilling.RESULT_OK;
    }

    /** Asks whether billing can be used, then tells the store: ready, or the refusal's dialog. */
    static void prepare(final BillingActivity activity) {
        final int answer = PlayBilling.isBillingSupported(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (answer == PlayBilling.RESULT_OK) {
                    activity.onBillingPrepared();
                } else {
                    showRefusal(activity, answer);
                }
            }
        });
    }

    /** Buys the product; a paid purchase goes to the game server, which credits the chips. */
    static void purchase(BillingActivity activity, String productId) {
        int answer = PlayBilling.purchase(activity, productId);
        if (answer == PlayBilling.RESULT_OK) {
            GameServer server = MainApp.instance.getServer();
            server.send(server.getDomain(), "purchase " + productId);
        } else {
            showRefusal(activity, answer);
        }
    }

    private static void showRefusal(BillingActivity activity, int answer) {
        activity.showDialog(answer == PlayBilling.RESULT_SERVICE_UNAVAILABLE ? 1 : 2);
    }

    /** A purchase here ends without a Play screen, so no activity result is the store's. */
    static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
