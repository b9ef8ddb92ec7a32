/*
 * Bridges the ironSource rewarded-video SDK into the plugin's ads interface. Construction
 * registers the instance with PluginWrapper as a listener, and activity pause and resume are
 * forwarded to IronSource. loadVideoAd initializes the SDK once per static flag and installs a
 * listener that turns SDK events into AdsWrapper.onAdsResult codes; showVideoAd then plays a video
 * if one is available. Setup and show calls are posted to the main thread through
 * PluginWrapper.runOnMainThread. Lifecycle forwarding and the availability and capping queries
 * call IronSource directly.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsIronSource implements InterfaceAds, PluginListener {
    /**
     * Cast from the constructor's Context, so that Context must be an Activity. It is passed to
     * IronSource init, lifecycle and integration calls.
     */
    private Activity mContext = null;
    private String mUserId;
    /**
     * Static, so every instance shares it. It is set true just before the first init, so later
     * loadVideoAd calls skip init and listener setup.
     */
    public static boolean isSdkInitialized_ = false;

    public AdsIronSource(Context context) {
        mContext = (Activity) context;
        // Resetting the shared flag means the next loadVideoAd after a new instance is built runs
        // init and installs a fresh listener again.
        isSdkInitialized_ = false;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.addListener(AdsIronSource.this);
            }
        });
    }

    @Override
    public void onDestroy() {
    }
    /**
     * Validates the ironSource SDK integration.
     */
    public void testIntegration(){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IntegrationHelper.validateIntegration(mContext);
            }
        });
    }

    /**
     * Turns the adapters' debug logging on or off.
     * @param isDebug true will show logs for all the events
     */
    @Override
    public void setDebugMode(final boolean isDebug){

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IronSource.setAdaptersDebug(isDebug);
            }
        });

    }

    @Override
    public void onResume() {
        // Forwarded on the calling thread, unlike the posted setup calls.
        IronSource.onResume(mContext);
    }

    @Override
    public void onPause() {
        IronSource.onPause(mContext);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false because this adapter handles no activity results.
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    public void setUserId(String userId) {
        // Only stored here, and null until set. It is applied as the dynamic user id at the end of
        // each loadVideoAd run, so it must be set before loading to take effect.
        mUserId = userId;
    }

    public void loadVideoAd(JSONObject jsonParam) {
        try {
            // Param1 carries the ironSource app key.
            final String appKey = jsonParam.getString("Param1");
            // The value is discarded, but getString throws when Param2 is absent. The empty catch
            // below then drops the whole load with no result reported.
            jsonParam.getString("Param2");

            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // First load only: the rewarded-video unit is initialized and the listener
                    // attached.
                    if(!isSdkInitialized_){
                        isSdkInitialized_  = true;
                        IronSource.init(mContext, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                            // Reward amount of the last completed video, reported when the ad closes
                            private String mRewardAmount="";
                            /**
                             * Invoked when the RewardedVideo ad view is about to be closed.
                             */
                            @Override
                            public void onRewardedVideoAdClosed() {
                                // A non-empty amount means onRewardedVideoAdRewarded fired during
                                // this showing. It is cleared before reporting, so a later close
                                // without a reward reports dismissal. Example: a reward of 10 is
                                // stored as "10", and the close then sends RESULT_CODE_OnRewarded
                                // with "10".
                                if (!mRewardAmount.contentEquals("")) {
                                    String rewardAmount = mRewardAmount;
                                    mRewardAmount = "";
                                    AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_OnRewarded, rewardAmount);
                                }else {
                                    AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_AdsDismissed, "Ad Closed");
                                }

                            }

                            /**
                             * Invoked when there is a change in the ad availability status.
                             *
                             * @param available - true when rewarded videos are available.
                             */
                            @Override
                            public void onRewardedVideoAvailabilityChanged(boolean available) {
                                // After the first init this callback is the only path that reports
                                // a load, because the init branch sends no result itself.
                                if (available) {
                                    AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_AdsReceived, "Ad loaded");
                                } else {
                                    AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_UnknownError, "Ad unavailable");
                                }


                            }


                            /**
                             * Invoked when the user completed the video and should be rewarded.
                             *
                             * @param placement - the Placement the user completed a video from.
                             */
                            @Override
                            public void onRewardedVideoAdRewarded(Placement placement) {
                                // With a placement, the amount waits for the close callback.
                                // Without one, a reward of 1 is reported at once, and the later
                                // close still reports dismissal because nothing was stored.
                                if (placement != null) {
                                    mRewardAmount = String.valueOf(placement.getRewardAmount());
                                } else {
                                    AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_OnRewarded, String.valueOf(1));
                                }
                            }

                            /**
                             * Invoked when RewardedVideo call to show a rewarded video has failed
                             * IronSourceError contains the reason for the failure.
                             */
                            @Override
                            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                                AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_UnknownError, "Failed to open Ad");
                            }

                            /**
                             * Invoked when the RewardedVideo ad view has opened.
                             */
                            @Override
                            public void onRewardedVideoAdOpened() {
                                AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_AdsShown, "Ad Opened");
                            }

                            /**
                             * Invoked when the video ad starts playing.
                             */
                            @Override
                            public void onRewardedVideoAdStarted() {
                            }

                            /**
                             * Invoked when the video ad finishes playing.
                             */
                            @Override
                            public void onRewardedVideoAdEnded() {
                            }

                            /**
                             * Invoked when the video ad is clicked.
                             *
                             * @param placement - the Placement the user clicked a video from.
                             */
                            @Override
                            public void onRewardedVideoAdClicked(Placement placement) {
                            }

                        });
                    }else if(IronSource.isRewardedVideoAvailable() ){
                        // On repeat loads, a video that is already available is reported at once.
                        // If none is available nothing is sent here, and the result waits for the
                        // availability callback.
                        AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_AdsReceived, "Ad loaded");
                    }
                    // Runs on every load, first or repeat, passing whatever setUserId last stored.
                    IronSource.setDynamicUserId(mUserId);
                }
            });


        } catch (JSONException e) {
        }
    }

    public void showVideoAd(String adUnitId) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked on the main thread at show time. adUnitId is passed to
                // showRewardedVideo as the placement name.
                if(IronSource.isRewardedVideoAvailable()){
                    IronSource.showRewardedVideo(adUnitId);
                } else {
                    AdsWrapper.onAdsResult(AdsIronSource.this, AdsWrapper.RESULT_CODE_UnknownError, "Ad not loaded yet");
                }
            }
        });
    }

    /**
     * Points, rectangle, banner and generic show/close operations are accepted but do nothing for
     * this network.
     */
    @Override
    public void spendPoints(int pointValue) {

    }

    @Override
    public void queryPoints() {

    }

    @Override
    public void showRectangleAd() {

    }

    @Override
    public void hideRectangleAd() {

    }

    @Override
    public void showBannerAd() {

    }

    @Override
    public void hideBannerAd() {

    }

    @Override
    public void showAllAd() {
    }

    @Override
    public void hideAllAd() {

    }

    @Override
    public void showAds(Hashtable<String, String> info, int pos) {

    }

    @Override
    public void closeAds(Hashtable<String, String> info) {

    }

    @Override
    public void closeAllAd() {

    }

    @Override
    public String getSDKVersion() {
        // Both version getters return a hard-coded string instead of asking the SDK.
        return "6.7.9";
    }

    @Override
    public String getPluginVersion() {
        return "6.7.9";
    }

    public boolean isAdLoaded(String adUnitId) {
            // adUnitId is ignored; availability is a single flag for the whole rewarded-video
            // unit.
            return IronSource.isRewardedVideoAvailable();
    }

    public boolean isAdCapped(String adUnitId) {
        // Here adUnitId is used as the placement name whose cap is checked.
        return IronSource.isRewardedVideoPlacementCapped(adUnitId);
    }

}
