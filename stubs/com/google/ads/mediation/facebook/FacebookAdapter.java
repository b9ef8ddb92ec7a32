/*
 * Stand-in for Google Mobile Ads' Facebook mediation adapter (ad services are not rebuilt here):
 * requests name it as the receiver of their Facebook extras; there is no Facebook network to
 * mediate here.
 */
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
}
