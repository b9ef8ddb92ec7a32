/*
 * Stand-in for Google Mobile Ads' NetworkExtras (ad services are not rebuilt here): the type of
 * extras a request hands to an ad network.
 */
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
