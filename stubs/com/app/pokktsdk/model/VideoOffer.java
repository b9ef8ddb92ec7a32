/*
 * Stand-in for the Pokkt SDK's VideoOffer (not in the tree): one video offer of the SDK's list. The video
 * addresses are never set here, so they stay "".
 */
package com.app.pokktsdk.model;

import java.io.Serializable;
import java.util.HashMap;

public class VideoOffer implements Serializable {
    private final HashMap<String, String> values = new HashMap<String, String>();

    private String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getVideoUrl() {
        return get("VideoUrl");
    }

    public String getDescription() {
        return get("Description");
    }

    public String getSecondaryVideoUrl() {
        return get("SecondaryVideoUrl");
    }

    public void setOfferId(String value) {
        values.put("OfferId", value);
    }

    public void setCampaignId(String value) {
        values.put("CampaignId", value);
    }

    public void setOfferTitle(String value) {
        values.put("OfferTitle", value);
    }

    public void setCampaignDescription(String value) {
        values.put("CampaignDescription", value);
    }

    public void setCampaignFormUrl(String value) {
        values.put("CampaignFormUrl", value);
    }

    public void setMaxLead(String value) {
        values.put("MaxLead", value);
    }

    public void setVideoTime(String value) {
        values.put("VideoTime", value);
    }

    public void setCampSuccessLimit(String value) {
        values.put("CampSuccessLimit", value);
    }

    public void setVideoType(String value) {
        values.put("VideoType", value);
    }

    public void setAdId(String value) {
        values.put("AdId", value);
    }

    public void setSkip(String value) {
        values.put("Skip", value);
    }

    public void setTrackId(String value) {
        values.put("TrackId", value);
    }

    public void setBannerSrc(String value) {
        values.put("BannerSrc", value);
    }

    public void setBannerClickThru(String value) {
        values.put("BannerClickThru", value);
    }

    public void setVirtualCurrency(String value) {
        values.put("VirtualCurrency", value);
    }
}
