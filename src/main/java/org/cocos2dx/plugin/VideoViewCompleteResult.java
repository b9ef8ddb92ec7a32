/*
 * Holds the outcome of one video ad view and converts it to and from a flat JSON string: its
 * message, start and end times, watched seconds and the ad's own data. Timestamps and watched time
 * are kept as strings, in the form the activity writes them. The ad data is nested as its own JSON
 * string rather than an object, and getVideoViewCompleteResultFromJSONString unpacks it through
 * VideoAdData.getVideoAdDataFromJSON.
 */
package org.cocos2dx.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewCompleteResult {
    static final String MESSAGE="message";
    static final String VIDEO_AD_DATA="video_ad_data";
    static final String VIDEO_WATCH_START_TIME="video_watch_start_time";
    static final String VIDEO_WATCH_END_TIME="video_watch_end_time";
    static final String VIDEO_WATCHED_TIME  = "video_watched_time";

    private VideoAdData videoData;
    private String message;
    private String videoWatchStartTime;
    private String videoWatchEndTime;
    private String videoWatchedTime;

    /**
     * Defaults to empty strings and a fresh VideoAdData, so an unfilled result still serializes
     * with every key.
     */
    public VideoViewCompleteResult(){
        this.videoData = new VideoAdData();
        this.videoWatchStartTime = "";
        this.videoWatchEndTime = "";
        this.videoWatchedTime = "";
        this.message = "";
    }

    public void setVideoAdData(VideoAdData videoAdData){
        this.videoData = videoAdData;
    }

    public VideoAdData getVideoAdData(){
        return this.videoData;
    }

    public void  setVideoWatchStartTime(String videoWatchStartTime){
        this.videoWatchStartTime = videoWatchStartTime;
    }

    public String getVideoWatchStartTime(){
        return this.videoWatchStartTime;
    }

    public void setVideoWatchEndTime(String videoWatchTime){
        this.videoWatchEndTime = videoWatchTime;
    }

    public String getVideoWatchEndTime(){
        return this.videoWatchEndTime;
    }

    public void setVideoWatchedTime(String videoWatchedTime){
        this.videoWatchedTime = videoWatchedTime;
    }

    public String getVideoWatchedTime(){
        return this.videoWatchedTime;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public String getMessage(){
        return this.message;
    }

    public String getJsonString(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(MESSAGE,this.getMessage());
            jsonObject.put(VIDEO_WATCH_START_TIME,this.getVideoWatchStartTime());
            jsonObject.put(VIDEO_WATCH_END_TIME,this.getVideoWatchEndTime());
            jsonObject.put(VIDEO_WATCHED_TIME,this.getVideoWatchedTime());
            // The ad data goes in as a string, so it appears escaped inside this JSON and must be
            // parsed a second time on read.
            jsonObject.put(VIDEO_AD_DATA,this.getVideoAdData().getJsonString());
        }catch (JSONException je){
            //return whatever has been put so far
        }
        // After a JSONException, the keys put before it are still returned.
        return jsonObject.toString();
    }

    public static VideoViewCompleteResult getVideoViewCompleteResultFromJSONString(String jsonViewCompleteResult){
        VideoViewCompleteResult videoViewCompleteResult = new VideoViewCompleteResult();
        try {
            // Input that is not valid JSON throws here, leaving every field at its constructor
            // default.
            JSONObject jsonObject = new JSONObject(jsonViewCompleteResult);
            // Keys are read in order and the first missing one throws, so earlier fields keep
            // their parsed values and later ones keep the defaults. For example, with
            // video_watch_end_time missing, the message and start time are set, while the end
            // time, watched time and ad data stay default.
            videoViewCompleteResult.setMessage(jsonObject.getString(MESSAGE));
            videoViewCompleteResult.setVideoWatchStartTime(jsonObject.getString(VIDEO_WATCH_START_TIME));
            videoViewCompleteResult.setVideoWatchEndTime(jsonObject.getString(VIDEO_WATCH_END_TIME));
            videoViewCompleteResult.setVideoWatchedTime(jsonObject.getString(VIDEO_WATCHED_TIME));
            videoViewCompleteResult.setVideoAdData(VideoAdData.getVideoAdDataFromJSON(jsonObject.getString(VIDEO_AD_DATA)));
        }catch (JSONException je){
            //nothing can be done here
        }
        return videoViewCompleteResult;
    }

}
