/*
 * Holds the settings of one video ad and converts them to and from JSON. getJsonString writes the
 * URLs, the flags and the two timings under the key constants, and getVideoAdDataFromJSON reads
 * the same keys back into a new instance, keeping the defaults for any key that is absent. The
 * video type is never stored: setVideoUrl recomputes it from the URL suffix, so the type stays in
 * step with the URL whenever the URL is set through it, including during JSON parsing. videoPath
 * and webViewData are kept only in memory and are not part of the JSON.
 */
package org.cocos2dx.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdData {

    public enum VideoType {
        NONE,
        MP4,
        HLS,
        DASH
    }

    private VideoType videoType_;
    private String videoUrl;
    private String videoPath;

    private String landingUrl;
    private String webViewData;
    private String notifyUrl;
    private boolean isAdSkippable;
    private boolean showTimer;
    private int adSkipTime;
    private int adRewardTime;

    private static final String MPEG_DASH_EXTENSION = ".mpd";
    private static final String HLS_EXTENSION = ".m3u8";
    private static final String MP4_EXTENSION = ".mp4";


    static final String LANDING_URL_VIDEO_RESULT_DATA = "video_result_data";
    static final String VIDEO_DATA = "video_data";
    static final String WEB_VIEW_DATA = "webview_data";
    static final String VIDEO_URL = "video_url";
    static final String LANDING_URL = "landing_url";
    static final String NOTIFY_URL = "notify_url";
    static final String IS_AD_SKIPPABLE = "is_ad_skippable";
    static final String SHOW_TIMER_ON_AD = "show_timer_on_ad";
    static final String AD_SKIP_TIME = "ad_skip_time";
    static final String AD_REWARD_TIME = "ad_reward_time";


    /**
     * Defaults are empty strings, false flags, NONE type and 3600 for both timings. These are the
     * values a parsed object keeps for absent keys.
     */
    public VideoAdData() {
        videoUrl = "";
        videoType_ = VideoType.NONE;
        videoPath = "";
        webViewData = "";
        landingUrl = "";
        notifyUrl = "";
        isAdSkippable = false;
        showTimer = false;
        adSkipTime = 3600;
        adRewardTime = 3600;
    }

    /**
     * videoUrl must not be null, because computeVideoType calls endsWith on it.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        computeVideoType();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setWebViewData(String viewData) {
        this.webViewData = viewData;
    }

    public String getWebViewData() {
        return webViewData;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setIsAdSkippable(boolean isAdSkippable) {
        this.isAdSkippable = isAdSkippable;
    }

    public boolean getIsAdSkippable() {
        return isAdSkippable;
    }

    public void setShowTimerOnAd(boolean showTimerOnAd) {
        this.showTimer = showTimerOnAd;
    }

    public boolean getShowTimerOnAd() {
        return showTimer;
    }

    /**
     * Any parse failure, such as "abc" or null, keeps the previous value, so a fresh object stays
     * at 3600. "15" stores 15.
     */
    public void setAdSkipTime(String adSkipTime) {
        try {
            this.adSkipTime = Integer.parseInt(adSkipTime);
        } catch (Exception ignored) {
        }
    }

    public int getAdSkipTime() {
        return adSkipTime;
    }

    public void setAdRewardTime(String adRewardTime) {
        try {
            this.adRewardTime = Integer.parseInt(adRewardTime);
        } catch (Exception ignored) {
        }
    }

    public int getAdRewardTime() {
        return adRewardTime;
    }

    /**
     * The timings are written as numbers and read back with getString, which turns them into text
     * before parsing. For example, 30 round-trips as "30" and then 30.
     */
    public String getJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(VIDEO_URL, videoUrl);
            jsonObject.put(LANDING_URL, landingUrl);
            jsonObject.put(NOTIFY_URL, notifyUrl);
            jsonObject.put(IS_AD_SKIPPABLE, isAdSkippable);
            jsonObject.put(SHOW_TIMER_ON_AD, showTimer);
            jsonObject.put(AD_SKIP_TIME, adSkipTime);
            jsonObject.put(AD_REWARD_TIME, adRewardTime);
        } catch (JSONException ignored) {
        }
        return jsonObject.toString();
    }


    /**
     * Malformed JSON or a value of the wrong type stops reading at that key. Fields read before it
     * keep their values, the rest keep their defaults, and the object is still returned.
     */
    public static VideoAdData getVideoAdDataFromJSON(String jsonString) {
        VideoAdData videoAdData = new VideoAdData();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(VIDEO_URL)) {
                videoAdData.setVideoUrl(jsonObject.getString(VIDEO_URL));
            }
            if (jsonObject.has(LANDING_URL)) {
                videoAdData.setLandingUrl(jsonObject.getString(LANDING_URL));
            }
            if (jsonObject.has(NOTIFY_URL)) {
                videoAdData.setNotifyUrl(jsonObject.getString(NOTIFY_URL));
            }
            if (jsonObject.has(IS_AD_SKIPPABLE)) {
                videoAdData.setIsAdSkippable(jsonObject.getBoolean(IS_AD_SKIPPABLE));
            }
            if (jsonObject.has(AD_SKIP_TIME)) {
                videoAdData.setAdSkipTime(jsonObject.getString(AD_SKIP_TIME));
            }
            if (jsonObject.has(AD_REWARD_TIME)) {
                videoAdData.setAdRewardTime(jsonObject.getString(AD_REWARD_TIME));
            }
            if (jsonObject.has(SHOW_TIMER_ON_AD)) {
                videoAdData.setShowTimerOnAd(jsonObject.getBoolean(SHOW_TIMER_ON_AD));
            }
        } catch (JSONException ignored) {
        }
        return videoAdData;
    }

    /**
     * The check is a case-sensitive suffix match that ignores query strings. "a.m3u8" gives HLS,
     * but "a.MP4" or "a.mp4?x=1" gives NONE.
     */
    private void computeVideoType() {
        if(videoUrl.endsWith(HLS_EXTENSION)) {
            videoType_ = VideoType.HLS;
        } else if (videoUrl.endsWith(MPEG_DASH_EXTENSION)) {
            videoType_ = VideoType.DASH;
        } else if (videoUrl.endsWith(MP4_EXTENSION)) {
            videoType_ = VideoType.MP4;
        } else {
            videoType_ = VideoType.NONE;
        }
    }

    public VideoType getVideoType() {
        return videoType_;
    }

    /**
     * Video outcome codes, numbered 1 to 4.
     */
    static public final int VIDEO_COMPLETED_SUCCESS = 1;
    static public final int VIDEO_SKIPPED = 2;
    static public final int VIDEO_COMPLETED_ERROR = 3;
    static public final int LANDING_PAGE_DISMISSED = 4;
}
