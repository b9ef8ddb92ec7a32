/*
 * Plays a rewarded video ad for the game's plugin layer and reports how it ended. showAd builds
 * the ad's JSON, launches VideoPlayActivity and starts downloading landing page HTML in the
 * background. The static setResult methods receive the outcome, decide whether the reward time was
 * reached, may open LandingVideoActivity, forward a result code through AdsWrapper and notify the
 * server. Static mAdapter holds the most recently constructed instance so those static methods can
 * reach its context and videoAdData. A server notification that fails is saved in
 * SharedPreferences and resent when the next instance is constructed.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alnolia.DeviceHelper.Helper;
import com.alnolia.videoAdInterfaces.ServerNotifiedCallback;
import com.alnolia.videoAdInterfaces.WebViewDataCallback;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlnoliaVideoAds implements InterfaceAds {
    /**
     * Set by every constructor call and dereferenced by the static setResult methods, so an
     * instance must exist before any result arrives.
     */
    private static AlnoliaVideoAds mAdapter;
    private Context mContext;
    private String userId;
    /**
     * SharedPreferences file and key holding at most one unsent notification as JSON; an empty
     * string means none is pending.
     */
    private static final String PREFS_NAME = "OCTROVIDEOADS";
    private static final String PREV_RESPONSE_KEY = "previous_response";

    /**
     * Replaced in showAd with the data parsed for the ad being shown; the web view download and
     * the result handling both read and write this instance.
     */
    private VideoAdData videoAdData;

    public AlnoliaVideoAds(Context context) {
        this.mContext = context;
        mAdapter = this;
        videoAdData = new VideoAdData();
        // Resends any notification that was saved after an earlier failure.
        notifyPrevVideoResult();
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    public void showAd(final JSONObject params) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                String jsonString = null;
                String landingUrl = "";
                // Keys are read in order, so a missing Param1 leaves userId and landingUrl unread;
                // landingUrl then stays empty and no web view download starts.
                try {
                    jsonString = params.getString("Param1");
                    userId = params.getString("Param2");
                    landingUrl = params.getString("Param4");
                } catch (JSONException exception) {
                }

                // The timer flag is always true on this path.
                String videoDataJson = getVideoDataJsonString(jsonString, landingUrl, true);

                if (videoDataJson != null && mContext != null) {
                    videoAdData = VideoAdData.getVideoAdDataFromJSON(videoDataJson);
                    // mContext must be an Activity, since it is cast to one to start the player.
                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPlayActivity.class);
                    intent.putExtra(VideoAdData.VIDEO_DATA, videoDataJson);
                    ((Activity) mContext).startActivity(intent);
                    // The download starts after the player is launched and runs while the video
                    // plays; its HTML reaches videoAdData only if it finishes before setResult
                    // checks for it.
                    getWebViewData(landingUrl);
                } else {
                    // Reports the failure through the same static result path a finished video
                    // uses.
                    VideoViewCompleteResult r = new VideoViewCompleteResult();
                    r.setMessage("VideoData or Context is null");
                    setResult(VideoAdData.VIDEO_COMPLETED_ERROR, r);
                }
            }
        });
    }

    public void showAdFromUnitId(JSONObject params) {

    }

    private void getWebViewData(String landingUrl) {

        // An empty landing URL skips the download and leaves videoAdData's web view data
        // unchanged.
        if (!landingUrl.isEmpty()) {
            GetWebViewData getWebViewData = new GetWebViewData(mContext);
            getWebViewData.setWebViewDataCallback(new WebViewDataCallback() {
                @Override
                public void onDownloadSuccess(String webViewString) {
                    // Writes through mAdapter into whichever VideoAdData it holds when the
                    // download ends.
                    mAdapter.videoAdData.setWebViewData(webViewString); // save in video ad data class
                }

                // A failed download leaves videoAdData untouched.
                @Override
                public void onDownloadFailure(String webViewString) {
                }
            });
            getWebViewData.execute(landingUrl);
        }
    }

    /**
     * Opens the landing page only when downloaded HTML is present, passing the HTML, the result
     * JSON to hand back and the landing URL.
     */
    private void showLandingPage(String jsonStr) {
        if (!videoAdData.getWebViewData().isEmpty()) {
            Intent websiteIntent = new Intent();
            websiteIntent.setClass(mContext, LandingVideoActivity.class);
            websiteIntent.putExtra(VideoAdData.WEB_VIEW_DATA, videoAdData.getWebViewData());
            websiteIntent.putExtra(VideoAdData.LANDING_URL_VIDEO_RESULT_DATA, jsonStr);
            websiteIntent.putExtra(VideoAdData.LANDING_URL, videoAdData.getLandingUrl());
            mContext.startActivity(websiteIntent);
        }
    }

    private boolean isFileExist(String video) {
        File f = new File(video);
        return f.exists();
    }

    public void loadAdFromUnitId(String placementName) {

    }

    @Override
    public void showAds(Hashtable<String, String> cpInfo, int pos) {

    }

    /**
     * Parses the ad JSON and adds the landing URL and timer flag. If parsing fails the result is
     * null, which showAd turns into an error result; if only a put fails, the parsed JSON is
     * returned without the added fields.
     */
    private String getVideoDataJsonString(String jsonString, String landingUrl, boolean showAdTimer) {
        JSONObject videoJsonObject = null;
        try {
            videoJsonObject = new JSONObject(jsonString);
            videoJsonObject.put(VideoAdData.LANDING_URL, landingUrl);
            videoJsonObject.put(VideoAdData.SHOW_TIMER_ON_AD, showAdTimer);
        } catch (JSONException e) {
        }
        return videoJsonObject != null ? videoJsonObject.toString() : null;
    }

    /**
     * Overload for callers that have only a message.
     */
    static void setResult(int videoResult, String message) {
        VideoViewCompleteResult r = new VideoViewCompleteResult();
        r.setMessage(message);
        setResult(videoResult, r);
    }

    /**
     * Maps a playback outcome to an AdsWrapper result code. LANDING_PAGE_DISMISSED is handled
     * first and always counts as rewarded; any other outcome becomes a success when the watched
     * time exceeds the ad's reward time.
     */
    static void setResult(int videoResult, VideoViewCompleteResult r) {

        if (videoResult == VideoAdData.LANDING_PAGE_DISMISSED) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", r.getMessage());
            } catch (JSONException e) {
            }
            String jsonStr = jsonObject.toString();

            AdsWrapper.onAdsResult(mAdapter, AdsWrapper.RESULT_CODE_OnRewarded, jsonStr);
            if (mAdapter.videoAdData != null && !mAdapter.videoAdData.getNotifyUrl().isEmpty()) {
                // Attached here because getNotifyServerParams reads the notify URL from r's video
                // data.
                r.setVideoAdData(mAdapter.videoAdData);
                mAdapter.notifyServer(r);
            }
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", r.getMessage());
            jsonObject.put("videoWatchTime", r.getVideoWatchedTime());
        } catch (JSONException e) {
        }


        // Watched time arrives as a numeric string, and empty counts as 0. With a reward time of
        // 30, a watch time of 30 keeps the reported result while 31 becomes
        // VIDEO_COMPLETED_SUCCESS, even for a skip.
        if (mAdapter != null && mAdapter.videoAdData != null &&
                mAdapter.isAdRewardTimeCompleted(r.getVideoWatchedTime().isEmpty() ? 0 : Long.parseLong(r.getVideoWatchedTime()), mAdapter.videoAdData.getAdRewardTime())) {
            videoResult = VideoAdData.VIDEO_COMPLETED_SUCCESS;
        }

        String jsonStr = jsonObject.toString();
        switch (videoResult) {
            case VideoAdData.VIDEO_COMPLETED_SUCCESS:
                // With landing HTML present, the reward is not reported here but left to the later
                // LANDING_PAGE_DISMISSED result handled at the top.
                if (!mAdapter.videoAdData.getWebViewData().isEmpty()) {
                    mAdapter.showLandingPage(jsonStr);
                } else {
                    AdsWrapper.onAdsResult(mAdapter, AdsWrapper.RESULT_CODE_OnRewarded, jsonStr);
                    if (!mAdapter.videoAdData.getNotifyUrl().isEmpty()) {
                        mAdapter.notifyServer(r);
                    }
                }
                break;

            case VideoAdData.VIDEO_SKIPPED:
                AdsWrapper.onAdsResult(mAdapter, AdsWrapper.RESULT_CODE_OnVideoSkipped, jsonStr);
                break;

            case VideoAdData.VIDEO_COMPLETED_ERROR:
                AdsWrapper.onAdsResult(mAdapter, AdsWrapper.RESULT_CODE_UnknownError, jsonStr);
                break;

            case VideoAdData.LANDING_PAGE_DISMISSED:
                AdsWrapper.onAdsResult(mAdapter, AdsWrapper.RESULT_CODE_OnRewarded, jsonStr);
                if (!mAdapter.videoAdData.getNotifyUrl().isEmpty()) {
                    mAdapter.notifyServer(r);
                }
                break;

            default:
                break;
        }
    }

    private void notifyPrevVideoResult() {

        String response = getStoredResponse();
        if (response.isEmpty()) {
            return;
        }

        // Rebuilds the saved result from its JSON; notifyServer then clears the slot or saves it
        // again.
        VideoViewCompleteResult r = VideoViewCompleteResult.getVideoViewCompleteResultFromJSONString(response);
        notifyServer(r);
    }

    /**
     * Only one pending result is kept, so a failure here overwrites any earlier unsent one, and a
     * success clears the slot.
     */
    private void notifyServer(final VideoViewCompleteResult videoViewCompleteResult) {
        final String notifyParams = getNotifyServerParams(videoViewCompleteResult);
        NotifyServerAsyncTask notifyServerAsyncTask = new NotifyServerAsyncTask(new ServerNotifiedCallback() {
            @Override
            public void serverNotifyResult(boolean success) {
                if (!success) { // Server Notification failed, Store it for future
                    storeResponse(videoViewCompleteResult.getJsonString());
                } else { // Success
                    storeResponse(""); // response will be empty
                }
            }
        });
        notifyServerAsyncTask.execute(notifyParams);
    }

    /**
     * Builds notifyUrl?notifyData=…&package_name=…&signature=…, with both values URI-encoded and
     * the signature being Helper's MD5 of everything before &signature, taken over the encoded
     * string.
     */
    private String getNotifyServerParams(VideoViewCompleteResult r) {
        String notifyData = r.getJsonString();

        String queryParams = String.format("%s?notifyData=%s&package_name=%s",
                r.getVideoAdData().getNotifyUrl(),
                Uri.encode(notifyData),
                Uri.encode(Helper.getApplicationPackageName(mContext)));
        String signature = String.format("%s&signature=%s", queryParams, Helper.calculateMD5Hash(queryParams));
        return signature;
    }

    @Override
    public void closeAds(Hashtable<String, String> cpInfo) {

    }

    @Override
    public void closeAllAd() {

    }

    @Override
    public void showBannerAd() {

    }

    @Override
    public void hideBannerAd() {

    }

    @Override
    public void hideRectangleAd() {

    }

    @Override
    public void showRectangleAd() {

    }

    @Override
    public void showAllAd() {

    }

    @Override
    public void hideAllAd() {

    }

    @Override
    public void queryPoints() {

    }

    @Override
    public void spendPoints(int point) {

    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    private void storeResponse(String response) {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREV_RESPONSE_KEY, response);
        // commit writes synchronously, so the slot is updated before the callback returns.
        editor.commit();
    }

    private String getStoredResponse() {
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(PREV_RESPONSE_KEY, "");
    }

    /**
     * True only when the watched time is strictly greater than the reward time.
     */
    private boolean isAdRewardTimeCompleted(long videoWatchedTime, long adRewardTime) {
        if (videoWatchedTime > adRewardTime) {
            return true;
        }
        return false;
    }
}
