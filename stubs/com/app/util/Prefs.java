/*
 * Stand-in for the Pokkt SDK's Prefs (not in the tree): the SDK's settings, kept in SharedPreferences;
 * each text is "" until set.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private final SharedPreferences prefs;

    private Prefs(Context context) {
        prefs = context.getSharedPreferences("pokkt_prefs", Context.MODE_PRIVATE);
    }

    public static Prefs getInstance(Context context) {
        return new Prefs(context.getApplicationContext());
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void set(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isFinishOnResume() {
        return prefs.getBoolean("FinishOnResume", false);
    }

    public void setStatus(int status) {
        prefs.edit().putInt("Status", status).apply();
    }

    public String getAndroidId() {
        return get("AndroidId");
    }

    public String getAssetValue() {
        return get("AssetValue");
    }

    public String getEmail() {
        return get("Email");
    }

    public String getHdNumber() {
        return get("HdNumber");
    }

    public String getIccid() {
        return get("Iccid");
    }

    public String getImei() {
        return get("Imei");
    }

    public String getImsi() {
        return get("Imsi");
    }

    public String getLimitedTracking() {
        return get("LimitedTracking");
    }

    public String getMac() {
        return get("Mac");
    }

    public String getMaturityRating() {
        return get("MaturityRating");
    }

    public String getMobileNumber() {
        return get("MobileNumber");
    }

    public String getNetAddress() {
        return get("NetAddress");
    }

    public String getNetworkOperator() {
        return get("NetworkOperator");
    }

    public String getOsVersion() {
        return get("OsVersion");
    }

    public String getPsn() {
        return get("Psn");
    }

    public String getSdDetails() {
        return get("SdDetails");
    }

    public String getSdNumber() {
        return get("SdNumber");
    }

    public String getUserKey() {
        return get("UserKey");
    }

    public String getVendor() {
        return get("Vendor");
    }

    public String getVideoStatusData() {
        return get("VideoStatusData");
    }

    public void setCoinsResponse(String value) {
        set("CoinsResponse", value);
    }

    public void setEmail(String value) {
        set("Email", value);
    }

    public void setLastAdId(String value) {
        set("LastAdId", value);
    }

    public void setLastCampaignId(String value) {
        set("LastCampaignId", value);
    }

    public void setTransactionId(String value) {
        set("TransactionId", value);
    }

    public void setTransactionToken(String value) {
        set("TransactionToken", value);
    }

    public void setUserKey(String value) {
        set("UserKey", value);
    }

    public void setVirtualCurrency(String value) {
        set("VirtualCurrency", value);
    }

    public void setFinishOnResume(boolean value) {
        set("FinishOnResume", value);
    }

    public void setTransactionPending(boolean value) {
        set("TransactionPending", value);
    }

    public void setTransactionStarted(boolean value) {
        set("TransactionStarted", value);
    }
}
