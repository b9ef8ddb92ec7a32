/*
 * Stand-in for Google Play's in-app billing service (not served; a billing service is not rebuilt).
 * It answers unpaid: billing is unavailable for every request, so nothing can be bought.
 */
package com.android.vending.billing;

import android.content.Context;

public final class PlayBilling {
    public static final int RESULT_OK = 0;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private PlayBilling() {
    }

    public static int isBillingSupported(Context context) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    /** Buys the product; RESULT_OK would mean it was paid for. */
    public static int purchase(Context context, String productId) {
        return RESULT_BILLING_UNAVAILABLE;
    }
}
