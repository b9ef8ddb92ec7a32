/*
 * Holds the SDK settings: the API key and app id, fixed at construction, plus logging options and
 * user credentials that other classes read when they build events and network requests.
 */
package com.alnolia.eventsdk;

class AlnoliaEventConfig {
    private final String apiKey;
    private final String appId;
    private int          logLevel;
    private boolean      enableLogging     = false;
    /**
     * Empty until setUserId is called. The value is written as "gocid" in every stored event and
     * is part of its signature key.
     */
    private String       userId            = "";
    private String       userName          = "";
    private String       password          = "";
    private String       fcmDeviceToken;
    /**
     * Session timeout in seconds, fixed at 60 because there is no setter.
     */
    private long         mSessionTimeoutSec = 60L;

    public AlnoliaEventConfig(String apiKey, String appId) {
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return this.logLevel;
    }

    public void setEnableLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }

    public boolean getEnableLogging() {
        return this.enableLogging;
    }

    public long getmSessionTimeoutSec() {
        return mSessionTimeoutSec;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getAppId() {
        return this.appId;
    }

}
