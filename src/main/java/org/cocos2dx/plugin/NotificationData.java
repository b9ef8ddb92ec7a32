/*
 * Holds the data for one notification as mutable strings plus a big-style flag, each set and read
 * through a plain accessor pair with no checks. Only the image URL getter derives anything: it
 * URL-decodes the stored value as UTF-8 on each read and leaves the stored raw value unchanged.
 */
package org.cocos2dx.plugin;

import java.net.URLDecoder;

public class NotificationData {

    /**
     * Starts false; every string field stays null until its setter is called.
     */
    private boolean isBigStyle_;
    private String googleMessageId_;
    private String payload_;
    private String message;
    private String messageExtra;
    private String title;
    private String imageUrl;
    private String groupingId;
    private String priority;
    private String versionExtra;
    private String link;

    /**
     * Sets the big-style flag to false through its setter, which is the same value Java gives the
     * field by default.
     */
    public NotificationData() {
        setIsBigStyleNotification(false);
    }

    public void setMessageExtra(String message) {
        this.messageExtra = message;
    }
    public String getMessageExtra() {
        return messageExtra;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setVersionExtra(String version) {
        this.versionExtra = version;
    }

    public String getVersionExtra() {
        return versionExtra;
    }

    public void setGroupingId(String messageGroup) {
        this.groupingId = messageGroup;
    }

    public String getGroupingId() {
        return groupingId;
    }

    public void setMessage(String shortDescription) {
        this.message = shortDescription;
    }
    public String getMessage() {
        return message;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPriority() {
        return priority;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Decodes on each call, so "a%2Fb" comes back as "a/b" and "x+y" as "x y". A null or malformed
     * value such as "%zz" makes decode throw, and the catch then returns the raw value.
     */
    public String getImageUrl() {
        String result = imageUrl;

        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (Exception ec) {
            // Keep the raw value if it cannot be decoded.
        }

        return result;
    }

    public void setGoogleMessageId(String messageId) {
        this.googleMessageId_ = messageId;
    }

    public String getGoogleMessageId() {
        return this.googleMessageId_;
    }

    public void setPayload(String payload) {
        this.payload_ = payload;
    }

    public String getPayload() {
        return this.payload_;
    }

    /**
     * Read back unchanged by isBigStyleNotification.
     */
    public void setIsBigStyleNotification(boolean isBigStyle) {
        this.isBigStyle_ = isBigStyle;
    }

    public boolean isBigStyleNotification() {
        return this.isBigStyle_;
    }
}
