/*
 * Stand-in for Google Mobile Ads' InMobi mediation adapter (ad services are not rebuilt here):
 * requests name it as the receiver of their InMobi extras; there is no InMobi network to mediate
 * here.
 */
package com.google.ads.mediation.inmobi;

public final class InMobiAdapter {
}
