/*
 * Stand-in for Tapjoy's old SDK entry point TapjoyConnect (not served; an ad service is not rebuilt).
 * It keeps the user id it is given and counts the offer walls asked for; it has no ads, so a full-screen
 * ad request is answered as failed.
 */
package com.tapjoy;

public class TapjoyConnect {
    /** The code a full-screen request fails with: no ad to show. */
    public static final int NO_AD_AVAILABLE = 0;

    private static final TapjoyConnect instance = new TapjoyConnect();

    private String userId;
    private int offersShown;

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public String getUserID() {
        return userId;
    }

    public void showOffers() {
        offersShown++;
    }

    public int getOffersShown() {
        return offersShown;
    }

    public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
    }

    public void getFullScreenAd(TapjoyFullScreenAdNotifier notifier) {
        notifier.getFullScreenAdResponseFailed(NO_AD_AVAILABLE);
    }

    public void showFullScreenAd() {
    }
}
