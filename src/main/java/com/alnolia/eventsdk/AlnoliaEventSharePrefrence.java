/*
 * Persists the SDK's event queues and flags in a private SharedPreferences file. Two JSON arrays,
 * one for default events and one for real-time events, are stored as strings under separate keys.
 * Each add reads the whole array, appends one signed event object and writes the array back. The
 * upload path reads a head slice with getJsonArrayStringOfElements and later trims the same number
 * of entries from the head with deleteEvent, so events are sent in the order they were added.
 * Boolean flags record first login, install and authentication, while the session id is kept only
 * in memory.
 */
package com.alnolia.eventsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alnolia.eventSDK.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AlnoliaEventSharePrefrence {
    private String              mFileName             = "alnoliaEventPrefrences";
    private String              mEventNameKey         = "alnolia_saved_events";
    private String              mrealTimeEventNameKey = "alnolia_realTime_saved_events";
    private AlnoliaDeviceInfo     mDeviceInfo;
    private final Context       mContext;
    private AlnoliaLogger         mLogger;
    private AlnoliaEventConfig    mConfig;
    private SharedPreferences   mSharedPref;
    /**
     * Held in memory only and starts at 0 for each new instance. addEvent stamps it on special
     * events.
     */
    private long               mSessionId = 0;


    public AlnoliaEventSharePrefrence(Context ctx, AlnoliaDeviceInfo deviceInfo, AlnoliaEventConfig config, AlnoliaLogger alnoliaLogger) {
        this.mDeviceInfo = deviceInfo;
        this.mConfig = config;
        this.mContext = ctx;
        this.mLogger = alnoliaLogger;
        loadSharedPrefrenceData();
    }

    public void setSessionId(long id) {
        this.mSessionId = id;
    }

    public long getSessionId() {
        return this.mSessionId;
    }

    private void loadSharedPrefrenceData() {
        // MODE_PRIVATE limits the file to this app's uid.
        mSharedPref = mContext.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    public boolean isFirstLoggedIn() {
        return mSharedPref.getBoolean("IS_FIRST_LOGGEDIN", false);
    }

    public void setIsFirstLoggedIn(boolean status) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean("IS_FIRST_LOGGEDIN", status);
        editor.apply();
    }

    public boolean isAppInstalled() {
        return mSharedPref.getBoolean("IS_APP_INSTALLED", false);
    }

    public void setIsAppInstalled(boolean status) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean("IS_APP_INSTALLED", status);
        editor.apply();
    }

    public boolean isAppAuthenticated() {
        return mSharedPref.getBoolean("IA_APP_AUTHENTICATED", false);
    }

    public void setAppAuthenticated(boolean status) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean("IA_APP_AUTHENTICATED", status);
        editor.apply();
    }


    /**
     * Parses the stored string on each call, so every caller gets a fresh copy. A missing key
     * yields an empty array through the "[]" default, and a stored string that is not a JSON array
     * throws RuntimeException.
     */
    public JSONArray getAllEventsList(boolean isRealTime) {

        String eventsKey = isRealTime ? mrealTimeEventNameKey : mEventNameKey;
        String eventValue = mSharedPref.getString(eventsKey, "[]");
        JSONArray tempArr = new JSONArray();
        try {
            tempArr = new JSONArray(eventValue);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return tempArr;
    }

    public void addEvent(String eventName, String eventValue, boolean isRealTime) {

        String eventsKey = isRealTime ? mrealTimeEventNameKey : mEventNameKey;
        // Read before the event is built; the array parsed from this string further down is the
        // one the event is appended to.
        String pref_value = mSharedPref.getString(eventsKey, "[]");
        JSONObject jsonObject = new JSONObject();
        try {
            // One timestamp serves both the "et" field and the signature key, so the two agree.
            String timeStamp =
                    mDeviceInfo.formatTimestamp(mDeviceInfo.getCurrentTimeMillis());

            jsonObject.put("en", eventName);
            jsonObject.put("ev", eventValue);
            jsonObject.put("d_info", mDeviceInfo.getDeviceInfo(AlnoliaConstant.isSpecialEvent(eventName)));
            jsonObject.put("src", "sdk");
            jsonObject.put("app_ver", mDeviceInfo.appVersion);
            jsonObject.put("pkg", mDeviceInfo.getApplicationPackageName(mContext));
            jsonObject.put("et", timeStamp);
            jsonObject.put("gocid", mConfig.getUserId());
            jsonObject.put("plat", "android");
            jsonObject.put("lat", mDeviceInfo._latitude);
            jsonObject.put("long", mDeviceInfo._longitude);
            jsonObject.put("rt", isRealTime);



            // Only special events carry "sess_id"; other events omit the key.
            if (AlnoliaConstant.isSpecialEvent(eventName) == true) {
                try {
                    jsonObject.put("sess_id", getSessionId());
                } catch (Exception e) {

                }
            }

            // The signature input joins event name, timestamp, user id, the salt resource and the
            // package name in that order. Changing any part, or the order, changes "sig".
            String sKey = eventName + timeStamp + mConfig.getUserId() + mContext.getResources().getString(R.string.salt) + mDeviceInfo
                    .getApplicationPackageName(mContext);
            jsonObject.put("sig", mDeviceInfo.getSignature(sKey, "android"));

            JSONArray jsonArray = new JSONArray(pref_value);
            jsonArray.put(jsonObject);
            SharedPreferences.Editor editor = this.mSharedPref.edit();
            editor.putString(eventsKey, jsonArray.toString());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next getAllEventsList already sees the new event.
            editor.apply();
            mLogger.info("Event Name :" + eventName + " Event Value :" + jsonArray.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Builds the same record as addEvent, but the caller supplies the time and session id. A
     * session end can therefore carry the ended session's time and id even after setSessionId has
     * moved on.
     */
    public void addSessionEndEvent(String eventName, String eventValue, long endTime, long sessionId, boolean isRealTime) {
        String eventsKey = isRealTime ? mrealTimeEventNameKey : mEventNameKey;
        String pref_value = mSharedPref.getString(eventsKey, "[]");
        JSONObject jsonObject = new JSONObject();
        try {
            String timeStamp =
                    mDeviceInfo.formatTimestamp(endTime);
            jsonObject.put("en", eventName);

            jsonObject.put("ev", eventValue);
            jsonObject.put("d_info", mDeviceInfo.getDeviceInfo(AlnoliaConstant.isSpecialEvent(eventName)));
            jsonObject.put("src", "sdk");
            jsonObject.put("app_ver", mDeviceInfo.appVersion);
            jsonObject.put("pkg", mDeviceInfo.getApplicationPackageName(mContext));
            jsonObject.put("et", timeStamp);
            jsonObject.put("gocid", mConfig.getUserId());
            jsonObject.put("plat", "android");
            jsonObject.put("lat", mDeviceInfo._latitude);
            jsonObject.put("long", mDeviceInfo._longitude);
            jsonObject.put("rt", isRealTime);
            if (AlnoliaConstant.isSpecialEvent(eventName) == true) {
                try {
                    jsonObject.put("sess_id", sessionId);
                } catch (Exception e) {

                }
            }
            String sKey = eventName + timeStamp + mConfig.getUserId() + mContext.getResources().getString(R.string.salt) + mDeviceInfo
                    .getApplicationPackageName(mContext);
            jsonObject.put("sig", mDeviceInfo.getSignature(sKey, "android"));

            JSONArray jsonArray = new JSONArray(pref_value);
            jsonArray.put(jsonObject);
            SharedPreferences.Editor editor = this.mSharedPref.edit();
            editor.putString(eventsKey, jsonArray.toString());
            editor.apply();
            mLogger.info("Session end Event Name :" + eventName + " Event Value :" + eventValue);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Returns the first limit events as a JSON array string, with limit clamped to the queue
     * length, while the real-time queue always returns every event. With 5 queued and a limit of
     * 3, the default queue gives entries 0 to 2 and the real-time queue gives all 5. An empty
     * queue gives "[]".
     */
    public String getJsonArrayStringOfElements(int limit, boolean requestRealTime) {
        String response = "";
        JSONArray tempArr = getAllEventsList(requestRealTime);

        if (tempArr.length() < limit) {
            limit = tempArr.length();
        }

        if (requestRealTime) {
            limit = tempArr.length();
            mLogger.debug("RealTime Array Size = " + limit);
        }

        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < limit; i++) {
                arr.put(tempArr.getJSONObject(i));
            }
            response = arr.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return response;
    }

    /**
     * Drops count entries from the head, with count clamped to the queue length: with 5 stored and
     * a count of 3, entries 3 and 4 remain. JSONArray.remove exists only from KITKAT on, so on
     * older versions the loop removes nothing and the array is written back unchanged.
     */
    public void deleteEvent(int count, boolean requestRealTime) {
        JSONArray tempArr = getAllEventsList(requestRealTime);
        mLogger.debug("deleting array Size :" + tempArr.length());
        if (tempArr.length() < count) {
            count = tempArr.length();
        }
        mLogger.debug("deleting array By Size :" + count);
        for (int i = 0; i < count; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                tempArr.remove(0);
            }
        }
        String eventsKey = requestRealTime ? mrealTimeEventNameKey : mEventNameKey;

        SharedPreferences.Editor editor = this.mSharedPref.edit();
        editor.putString(eventsKey, tempArr.toString());
        editor.apply();
        mLogger.debug("deleted array Size :" + tempArr.length());
    }
}
