/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the last video offer, kept in SharedPreferences. */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OfferStore {
    private final SharedPreferences prefs;

    private OfferStore(Context context) {
        prefs = context.getSharedPreferences("pokkt_offer", Context.MODE_PRIVATE);
    }

    public static OfferStore getInstance(Context context) {
        return new OfferStore(context.getApplicationContext());
    }

    public String getOfferId() {
        return prefs.getString("offer_id", "");
    }

    public void setOfferId(String value) {
        prefs.edit().putString("offer_id", value).apply();
    }

    public void setCampaignId(String value) {
        prefs.edit().putString("campaign_id", value).apply();
    }

    public void setAdId(String value) {
        prefs.edit().putString("ad_id", value).apply();
    }

    public void setTrackId(String value) {
        prefs.edit().putString("track_id", value).apply();
    }

    public void setBannerClickUrl(String value) {
        prefs.edit().putString("banner_click_url", value).apply();
    }

    public void setSkipCount(int value) {
        prefs.edit().putInt("skip_count", value).apply();
    }

    public int getVirtualCurrency() {
        return prefs.getInt("virtual_currency", 0);
    }

    public void setVirtualCurrency(int value) {
        prefs.edit().putInt("virtual_currency", value).apply();
    }
}
