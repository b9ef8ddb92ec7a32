/*
 * Stand-in for Google Mobile Ads' AdMobExtras (ad services are not rebuilt here): holds the
 * extras bundle that a request hands to AdMob.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

public final class AdMobExtras implements NetworkExtras {
    private final Bundle extras;

    public AdMobExtras(Bundle extras) {
        this.extras = extras;
    }
}
