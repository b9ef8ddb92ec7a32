/*
 * Stand-in for the Pokkt SDK's CampaignData (the SDK's classes beside PokktManager are not in the tree):
 * the request parameters of the offer wall, each "" until set.
 */
package com.app.pokktsdk;

import java.util.HashMap;
import java.util.Map;

public class CampaignData {
    private final Map<String, String> values = new HashMap<String, String>();
    private boolean finishOnResume;

    private String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    private void set(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public boolean isFinishOnResume() {
        return finishOnResume;
    }

    public void setFinishOnResume(boolean finishOnResume) {
        this.finishOnResume = finishOnResume;
    }

    public String getAdvertisingId() {
        return get("AdvertisingId");
    }

    public void setAdvertisingId(String value) {
        set("AdvertisingId", value);
    }

    public String getAge() {
        return get("Age");
    }

    public String getAndroidId() {
        return get("AndroidId");
    }

    public void setAndroidId(String value) {
        set("AndroidId", value);
    }

    public String getAppId() {
        return get("AppId");
    }

    public void setAppId(String value) {
        set("AppId", value);
    }

    public String getAppVersion() {
        return get("AppVersion");
    }

    public void setAppVersion(String value) {
        set("AppVersion", value);
    }

    public String getAssetValue() {
        return get("AssetValue");
    }

    public void setAssetValue(String value) {
        set("AssetValue", value);
    }

    public String getBirthday() {
        return get("Birthday");
    }

    public String getBundleName() {
        return get("BundleName");
    }

    public void setBundleName(String value) {
        set("BundleName", value);
    }

    public String getCarrierName() {
        return get("CarrierName");
    }

    public void setCarrierName(String value) {
        set("CarrierName", value);
    }

    public String getConnectionType() {
        return get("ConnectionType");
    }

    public void setConnectionType(String value) {
        set("ConnectionType", value);
    }

    public String getDeviceId() {
        return get("DeviceId");
    }

    public void setDeviceId(String value) {
        set("DeviceId", value);
    }

    public String getDeviceModel() {
        return get("DeviceModel");
    }

    public void setDeviceModel(String value) {
        set("DeviceModel", value);
    }

    public String getDeviceType() {
        return get("DeviceType");
    }

    public void setDeviceType(String value) {
        set("DeviceType", value);
    }

    public String getEducation() {
        return get("Education");
    }

    public String getEmail() {
        return get("Email");
    }

    public void setEmail(String value) {
        set("Email", value);
    }

    public String getEmployment() {
        return get("Employment");
    }

    public String getFacebookId() {
        return get("FacebookId");
    }

    public String getLanguage() {
        return get("Language");
    }

    public void setLanguage(String value) {
        set("Language", value);
    }

    public String getLimitedTracking() {
        return get("LimitedTracking");
    }

    public void setLimitedTracking(String value) {
        set("LimitedTracking", value);
    }

    public String getLocation() {
        return get("Location");
    }

    public String getMacAddress() {
        return get("MacAddress");
    }

    public void setMacAddress(String value) {
        set("MacAddress", value);
    }

    public String getMaritalStatus() {
        return get("MaritalStatus");
    }

    public String getMaturityRating() {
        return get("MaturityRating");
    }

    public void setMaturityRating(String value) {
        set("MaturityRating", value);
    }

    public String getMobileNumber() {
        return get("MobileNumber");
    }

    public void setMobileNumber(String value) {
        set("MobileNumber", value);
    }

    public String getName() {
        return get("Name");
    }

    public String getNationality() {
        return get("Nationality");
    }

    public String getOptUserId() {
        return get("OptUserId");
    }

    public String getOsVersion() {
        return get("OsVersion");
    }

    public void setOsVersion(String value) {
        set("OsVersion", value);
    }

    public String getPage() {
        return get("Page");
    }

    public void setPage(String value) {
        set("Page", value);
    }

    public String getPubMeta() {
        return get("PubMeta");
    }

    public void setPubMeta(String value) {
        set("PubMeta", value);
    }

    public String getScreenDensityCategory() {
        return get("ScreenDensityCategory");
    }

    public void setScreenDensityCategory(String value) {
        set("ScreenDensityCategory", value);
    }

    public String getScreenDensityX() {
        return get("ScreenDensityX");
    }

    public void setScreenDensityX(String value) {
        set("ScreenDensityX", value);
    }

    public String getScreenDensityY() {
        return get("ScreenDensityY");
    }

    public void setScreenDensityY(String value) {
        set("ScreenDensityY", value);
    }

    public String getScreenHeight() {
        return get("ScreenHeight");
    }

    public void setScreenHeight(String value) {
        set("ScreenHeight", value);
    }

    public String getSdkVersion() {
        return get("SdkVersion");
    }

    public void setSdkVersion(String value) {
        set("SdkVersion", value);
    }

    public String getSecurityKey() {
        return get("SecurityKey");
    }

    public void setSecurityKey(String value) {
        set("SecurityKey", value);
    }

    public String getSex() {
        return get("Sex");
    }

    public String getSource() {
        return get("Source");
    }

    public String getTimestamp() {
        return get("Timestamp");
    }

    public void setTimestamp(String value) {
        set("Timestamp", value);
    }

    public String getToken() {
        return get("Token");
    }

    public void setToken(String value) {
        set("Token", value);
    }

    public String getTwitterHandle() {
        return get("TwitterHandle");
    }

    public String getUserId() {
        return get("UserId");
    }

    public void setUserId(String value) {
        set("UserId", value);
    }
}
