/*
 * Connects the mediation layer's rewarded video and interstitial flows to the MediabrixAPI
 * singleton, with one shared adapter instance acting as the SDK's event listener. The init methods
 * validate config, store the activity, set per-format pending flags and start a single SDK
 * initialize. When onStarted arrives, it issues the first rewarded load and reports interstitial
 * init success. Each SDK event carries a zone string and is routed by comparing it with the
 * configured rewarded and interstitial zones. That routing updates RewardedVideoHelper
 * availability or the interstitial ready flag, forwards to whichever manager listener is set, and
 * cancels the load timers started before each load.
 */
package com.supersonic.adapters.mediabrix;

import android.app.Activity;
import android.text.TextUtils;

import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;
import com.supersonic.mediationsdk.AbstractAdapter;
import com.supersonic.mediationsdk.config.ConfigValidationResult;
import com.supersonic.mediationsdk.logger.SupersonicLogger.SupersonicTag;
import com.supersonic.mediationsdk.logger.SupersonicLoggerManager;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialManagerListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoManagerListener;
import com.supersonic.mediationsdk.utils.ErrorBuilder;
import com.supersonic.mediationsdk.utils.RewardedVideoHelper;

import java.util.HashMap;

/**
 *  the adapter of the MediaBrix provider.
 *- all the Supersonic Adapter should extends AbstractAdapter
 */
public class MediaBrixAdapter extends AbstractAdapter implements IAdEventsListener {

    /** VARIABLES **/
    private final static String VERSION = "2.1.0";
    private final static String CORE_SDK_VERSION = "1.8.0.18";
    /**
     * The shared instance returned by getInstance; release clears it, so the next getInstance
     * builds a new adapter.
     */
    private static MediaBrixAdapter mInstance;
    
    /** SUPERSONIC OBJECTS **/
    private RewardedVideoManagerListener mRewardedVideoManager;
    private InterstitialManagerListener mInterstitialManager;
    
    /** OBJECTS **/
	private Activity mActivity;
	private RewardedVideoHelper mRewardedVideoHelper;
	
	/** BOOLEAN FLAGS **/
	private boolean mDidInit = false;
	/**
	 * Set by initRewardedVideo and cleared by onStarted after it issues the first rewarded load.
	 */
	private boolean mDidInitRV = false;
	/**
	 * Set by initInterstitial and cleared by onStarted after it reports interstitial init success.
	 */
	private boolean mDidInitIS = false;
	/**
	 * Becomes true once onStarted has run, so later initInterstitial calls report success at once.
	 */
	private boolean mDidInitSuccess = false;
	/**
	 * Set by loadInterstitial; onAdReady for the interstitial zone reports readiness only while
	 * this is set, then clears it.
	 */
	private boolean mDidCallLoadIS = false;
	/**
	 * True from the interstitial ready callback until the next showInterstitial.
	 */
	private boolean mIsISReady = false;
	
    private MediaBrixAdapter(String providerName, String providerUrl){
        super(providerName, providerUrl);
        
        this.mRewardedVideoHelper = new RewardedVideoHelper();
    }
    
    /**
     * Provider name and URL only matter on the first call; later arguments are ignored while an
     * instance exists.
     */
    public static MediaBrixAdapter getInstance(String providerName, String providerUrl){
        if(mInstance == null)
        	mInstance = new MediaBrixAdapter(providerName, providerUrl);
        return mInstance;
    }

    /** 
     * Returns the adapter's version
     */
    @Override
    public String getVersion(){
    	return VERSION;
    }
    
    @Override
    public String getCoreSDKVersion(){
    	return CORE_SDK_VERSION;
    }
    
    @Override
    public int getMaxRVAdsPerIteration(){
    	return MediaBrixConfig.getConfigObj().getMaxRVAdsPerIteration();
    }

    @Override
    public int getMaxISAdsPerIteration(){
    	return  MediaBrixConfig.getConfigObj().getMaxISAdsPerIteration();
    }

    /** LISTENERS **/
    /** 
     * Sets the Rewarded Video listener.
     * 
     * @param rewardedVideoManagerListener
     */
    @Override
    public void setRewardedVideoListener(RewardedVideoManagerListener rewardedVideoManagerListener) {
    	mRewardedVideoManager = rewardedVideoManagerListener;
    }
    
	@Override
	public void setInterstitialListener(InterstitialManagerListener interstitialManagerListener) {
		mInterstitialManager = interstitialManagerListener;
	}

	/** INIT API **/
	@Override
	public synchronized void initRewardedVideo(Activity activity, String appKey, String userId) {
		// The helper is reset on every rewarded init, and the max-videos cap is reapplied from the
		// current config.
		mRewardedVideoHelper.reset();
		mRewardedVideoHelper.setMaxVideo(MediaBrixConfig.getConfigObj().getMaxVideos());
		
		// When validation fails, nothing below runs: no activity is stored, no timer starts and
		// the SDK is not initialized.
		ConfigValidationResult configVaild = validateConfigBeforeInitAndCallAvailabilityChangedForInvalid(
				MediaBrixConfig.getConfigObj(), mRewardedVideoManager);
		
		if(configVaild.isValid()){
			mActivity = activity;
			// This timer is cancelled by onAdReady or onAdUnavailable for the rewarded zone.
			startRVTimer(mRewardedVideoManager);
			MediabrixAPI.getInstance().onResume(activity);
			mDidInitRV = true;
			
			// If SDK init was already started, for example by initInterstitial, the rewarded load
			// is issued here; otherwise onStarted issues it, because mDidInitRV was set above.
			if(mDidInit){
				MediabrixAPI.getInstance().load(activity, MediaBrixConfig.getConfigObj().getRVZone(), new HashMap<String, Object>());
			}
			
			// After the first call, initSDK does nothing.
			initSDK(activity);
		}
		
	}

	@Override
	public synchronized void initInterstitial(Activity activity, String appKey, String userId) {
		ConfigValidationResult configVaild = validateConfigBeforeInitAndCallInitFailForInvalid(
				MediaBrixConfig.getConfigObj(), mInterstitialManager);
		
		if(configVaild.isValid()){
			mActivity = activity;
			MediabrixAPI.getInstance().onResume(activity);
			// When onStarted has already run, success is reported right away instead of waiting
			// for it.
			if (mDidInitSuccess && mInterstitialManager != null){
				mInterstitialManager.onInterstitialInitSuccess(this);
			}
			initSDK(activity);
			mDidInitIS = true;
		}
		
	}

	/** AD API **/
	@Override
	public void showRewardedVideo(String placementId) {
		// The placement name is stored so onAdRewardConfirmation can look up the matching
		// Placement.
		mRewardedVideoHelper.setPlacementName(placementId);
	    log(SupersonicTag.ADAPTER_API, getProviderName()+":showRewardedVideo(placement:"+placementId+")", 1);
	    String zone = MediaBrixConfig.getConfigObj().getRVZone();
	    MediabrixAPI.getInstance().show(mActivity, zone);
	    // A notification goes out if either helper call asks for one. Because of the
	    // short-circuit, setVideoAvailability(false) runs only when increaseCurrentVideo returned
	    // false.
	    boolean shouldNotify = mRewardedVideoHelper.increaseCurrentVideo();
		if(shouldNotify || mRewardedVideoHelper.setVideoAvailability(false)){
			shouldNotify = true;
		}

		// The listener can be null after release, so the availability change is then dropped.
		if(shouldNotify && mRewardedVideoManager != null){
			mRewardedVideoManager.onVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(),this);
		}
			
	}
	
    @Override
    public boolean isRewardedVideoAvailable() {
        boolean bAvailble = mRewardedVideoHelper.isVideoAvailable();
        log(SupersonicTag.ADAPTER_API, getProviderName()+":isRewardedVideoAvailable():" + bAvailble, 1);
        return bAvailble;
    }
    
    @Override
	public void loadInterstitial() {
		String zone = MediaBrixConfig.getConfigObj().getISZone();
		// Marks that a load was requested, so the next interstitial onAdReady is reported.
		mDidCallLoadIS = true;
		startISLoadTimer(mInterstitialManager);
		MediabrixAPI.getInstance().load(mActivity, zone, new HashMap<String,Object>());	
	}
	
	@Override
	public void showInterstitial(String placementId) {
		String zone = MediaBrixConfig.getConfigObj().getISZone();
		// Readiness is cleared before showing, so isInterstitialReady stays false until a new load
		// completes.
		mIsISReady = false;
		MediabrixAPI.getInstance().show(mActivity, zone);
	}

	@Override
	public boolean isInterstitialReady() {		
		return mIsISReady;
	}
	
	@Override
	public void showRewardedVideo() {
		//no implementation
	}
	
	@Override
	public void showInterstitial() {
		//no implementation
	}
	
	/** 
	 * Release the Rewarded Video adapter
	 * 
	 * @param activity the activity the adapter is associated with
	 */
    @Override
    public void release(Activity activity) {
    	log(SupersonicTag.ADAPTER_API, getProviderName()+":release()", 1);
    	mRewardedVideoManager = null;
    	// Only the rewarded listener and the static instance are cleared; the interstitial
    	// listener and SDK state are left as they are.
    	mInstance = null;
	}

    /** LIFE CYCLE **/
    @Override
    public void onResume(Activity activity){
        log(SupersonicTag.ADAPTER_API, getProviderName()+":onResume()", 1);
        MediabrixAPI.getInstance().onResume(activity);
        // The stored activity is the one later load and show calls pass to the SDK.
        mActivity = activity;
    }
    
    @Override
    public void onPause(Activity activity){
        log(SupersonicTag.ADAPTER_API, getProviderName()+":onPause()", 1);
        MediabrixAPI.getInstance().onPause(activity);
    }

    /** SET METADATA **/
    @Override
    public void setAge(int age){
    	//no implementation
    }

    @Override
    public void setGender(String gender){
    	//no implementation
    }

    @Override
    public void setMediationSegment(String segment){
    	//no implementation
    }
    
    /** INTERNAL FUNCTIONS **/
    private synchronized void initSDK(Activity activity) {
        // The synchronized method plus this flag mean that concurrent rewarded and interstitial
        // inits still call initialize only once.
        if (!mDidInit) {
        	mDidInit = true;
            String appId = MediaBrixConfig.getConfigObj().getAppId();
            String baseUrl = MediaBrixConfig.getConfigObj().getBaseUrl();
            log(SupersonicTag.ADAPTER_API, getProviderName()+":init(appId:"+appId+", baseUrl:"+baseUrl, 1);
            // The adapter is passed as IAdEventsListener, so the SDK callbacks below arrive on
            // this instance.
            MediabrixAPI.getInstance().initialize(activity, baseUrl, appId, this);
        }
    }
    
    /*********** Mediabrix Callbacks **********************/
	@Override
	public void onAdClosed(String zone) {	
    	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdClosed", 1);
    	
        // A null or empty zone is only logged; no listener is notified.
        if (TextUtils.isEmpty(zone)) {
            SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdClosed : Mediabrix return empty string", 2);
            
        } else {
                
            if (zone.equals(MediaBrixConfig.getConfigObj().getRVZone())){
                
            	if (mRewardedVideoManager != null){
            		mRewardedVideoManager.onRewardedVideoAdClosed(this);
                }
                
                // After a rewarded close, a new rewarded load is issued at once so the next video
                // can become available.
                MediabrixAPI.getInstance().load(mActivity, MediaBrixConfig.getConfigObj().getRVZone(), new HashMap<String,Object>());              
            }
            
            else if(zone.equals(MediaBrixConfig.getConfigObj().getISZone())){
            	
				if (mInterstitialManager != null){	
					mInterstitialManager.onInterstitialClose(this);
				}
			}			    
            // Runs for any non-empty zone, including one that matches neither configured zone.
            MediabrixAPI.getInstance().onResume(mActivity);
        }
		
	}

	@Override
	public void onAdReady(String zone) {
    	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdReady : "+zone, 1);
    	if (TextUtils.isEmpty(zone)) {
    	    SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdReady : Mediabrix return empty string", 2);
    	} else if (zone.equals(MediaBrixConfig.getConfigObj().getRVZone())) {
			
			cancelRVTimer ();
			
			// The manager is notified only when the helper says the availability callback should
			// fire.
			boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(true);
			if(shouldTriggerCallback && mRewardedVideoManager != null){
				mRewardedVideoManager.onVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
			}
		} else if(zone.equals(MediaBrixConfig.getConfigObj().getISZone())){
			cancelISLoadTimer();
			// A ready event that doesn't answer a loadInterstitial call is ignored; clearing the
			// flag makes one load yield at most one ready callback.
			if (mInterstitialManager != null && mDidCallLoadIS){
				mDidCallLoadIS = false;
				mIsISReady = true;
				mInterstitialManager.onInterstitialReady(this);
			}
		}
	}

	@Override
	public void onAdRewardConfirmation(String zone) {
    	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdRewardConfirmation", 1);
    	
        if (TextUtils.isEmpty(zone)) {
        	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdRewardConfirmation : Mediabrix return empty string", 2);
        } else if (zone.equals(MediaBrixConfig.getConfigObj().getRVZone())) {
			if (mRewardedVideoManager != null) {
				// The reward is matched to the placement name stored by showRewardedVideo, through
				// the inherited mRewardedVideoConfig.
				Placement currentPlacement = this.mRewardedVideoConfig.getRewardedVideoPlacement(this.mRewardedVideoHelper.getPlacementName());
				mRewardedVideoManager.onRewardedVideoAdRewarded(currentPlacement, this);
				
			}
		  }
		
	}

	@Override
	public void onAdShown(String zone) {
    	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdShown", 1);
    	
        if (TextUtils.isEmpty(zone)) {
        	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdShown : Mediabrix return empty string", 2);
        } else if (zone.equals(MediaBrixConfig.getConfigObj().getRVZone())) {
			if (mRewardedVideoManager != null){
			    mRewardedVideoManager.onRewardedVideoAdOpened(this);
			}
		} else if (zone.equals(MediaBrixConfig.getConfigObj().getISZone())){
			if (mInterstitialManager != null){
				mInterstitialManager.onInterstitialOpen(this);
				// A shown interstitial is reported both as opened and as a successful show.
				mInterstitialManager.onInterstitialShowSuccess(this);
			}
		}
	}

	@Override
	public void onAdUnavailable(String zone) {
    	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdUnavailable", 1);
    	
        if (TextUtils.isEmpty(zone)) {
        	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onAdUnavailable : Mediabrix return empty string", 2);
         
        } else if (zone.equals(MediaBrixConfig.getConfigObj().getRVZone())) {	
			cancelRVTimer();	
			 // Same pattern as onAdReady: availability is forced false, and the manager is
			 // notified only when the helper reports that a callback is due.
			 boolean shouldTriggerCallback = mRewardedVideoHelper.setVideoAvailability(false);
		      if(shouldTriggerCallback && mRewardedVideoManager != null) {
		            mRewardedVideoManager.onVideoAvailabilityChanged(mRewardedVideoHelper.isVideoAvailable(), this);
		      }

		} else if (zone.equals(MediaBrixConfig.getConfigObj().getISZone())) {
			cancelISLoadTimer();
			if (mInterstitialManager != null){
				// An unavailable interstitial zone is reported as a generic load failure.
				mInterstitialManager.onInterstitialLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial"), this);
			}
		}
	}

	@Override
	public void onStarted(String zone) {
    	SupersonicLoggerManager.getLogger().log(SupersonicTag.INTERNAL, "onStarted", 1);
    	// Each pending flag is consumed once, so a repeated onStarted does not repeat the rewarded
    	// load or the init success.
    	if (mDidInitRV) {
    		MediabrixAPI.getInstance().load(mActivity, MediaBrixConfig.getConfigObj().getRVZone(), new HashMap<String,Object>());
    		mDidInitRV = false;
    	}
    	
    	if (mDidInitIS){
    		if (mInterstitialManager != null){
				mInterstitialManager.onInterstitialInitSuccess(this);
    		}
    		mDidInitIS = false;
    	}
    	
    	mDidInitSuccess = true;
	}
}
