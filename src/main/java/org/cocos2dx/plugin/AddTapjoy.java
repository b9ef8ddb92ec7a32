/*
 * Adapts the Tapjoy SDK to the plugin's InterfaceAds contract and keeps one TJPlacement per
 * placement id in mPlacementMap. setParams reads the SDK key, default placement id and user id
 * from JSON, then connects on the main thread. The connect callback requests content for the
 * default placement. Later requests go through loadContent, which creates and stores a placement
 * only while the SDK reports itself connected. Showing looks the placement up and shows it only if
 * its content is ready. SDK listener callbacks are forwarded to AdsWrapper.onAdsResult with a
 * result code and the placement name, and a dismissed placement is requested again.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.alnolia.DeviceHelper.OLog;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTapjoy implements InterfaceAds, TJConnectListener,TJPlacementListener {
	
	private static final String TAG = "TapJoy";
	
	private Context mContext;
	private String mDefaultPlacementId;
	/**
	 * Maps each placement id to the TJPlacement most recently created for it. loadContent replaces
	 * any earlier entry for the same id, and setUserId reloads every key in this map.
	 */
	private HashMap<String, TJPlacement> mPlacementMap;
	
	public AddTapjoy(Context context) {
		mContext = context;
		mPlacementMap = new HashMap<String, TJPlacement>();
	}
	
	/**
	 * Reads the string keys Param1 (passed to connect as the SDK key), Param2 (default placement
	 * id) and Param3 (user id). A missing key throws JSONException inside the runnable, which is
	 * logged, and then neither connect nor setUserId runs.
	 */
	public void setParams(final JSONObject jsonObject) {
		final AddTapjoy curObj = this;

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					String sdkId = jsonObject.getString("Param1");
					String placementId = jsonObject.getString("Param2");
					String userId = jsonObject.getString("Param3");
					// Stored before connecting because onConnectSuccess reads it to request the
					// first content.
					curObj.mDefaultPlacementId = placementId;
					Tapjoy.connect(curObj.mContext, sdkId, new Hashtable<String, String>(), curObj);
					// setUserId posts a second main-thread runnable, which runs after this one
					// returns. Its reload goes through loadContent, which skips every id while the
					// SDK is not connected.
					curObj.setUserId(userId);
				} catch (JSONException e) {
					OLog.OLOG_E(TAG, "setParams exception");
					e.printStackTrace();
				}
			}
		});
	}

	public void setUserId(final String userId){
		
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				
				Tapjoy.setUserID(userId);
				loadForAllPlacementIds();
			}
		});
	}

	/**
	 * Shows the default placement id stored by setParams.
	 */
	public void showOfferWall() {
		showOfferWithPlacementId(mDefaultPlacementId);
	}
	
	/**
	 * Runs loadContent on the caller's thread, whereas showing is posted to the main thread.
	 */
	public void loadOfferWithPlacementId(final String placementId){
		loadContent(placementId);
	}
	
	public void showOfferWithPlacementId(final String placementId){
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				
				// Checks, in order, that the map exists, that it has an entry for the id, and that
				// the entry's content is ready. If any check fails, RESULT_CODE_UnknownError is
				// reported instead of showing.
				if (mPlacementMap != null && mPlacementMap.get(placementId) != null && mPlacementMap.get(placementId).isContentReady()) {
					mPlacementMap.get(placementId).showContent();
				}else {
					OLog.OLOG_D(TAG, "Content is not ready");
					AdsWrapper.onAdsResult(AddTapjoy.this,AdsWrapper.RESULT_CODE_UnknownError, "Content is not ready");
				}
			}
		});
	}
	
	/**
	 * Reads the map directly on the calling thread and returns false for an unknown id or for
	 * content that is not ready.
	 */
	public boolean isOfferWallLoaded(String placementId){
		boolean status = false;
		if (mPlacementMap != null ) {
			TJPlacement cur = mPlacementMap.get(placementId);
			if (cur != null) {
				status = cur.isContentReady();
			}
		}
		return status;
	}
	
	public void onActionComplete (final String action){
		
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Tapjoy.actionComplete(action);
			}
		});
		
	}
	
	/**
	 * Builds a new TJPlacement on every call, so a repeat request for the same id replaces the map
	 * entry rather than reusing the old object. When the SDK is not connected, nothing is stored.
	 */
	private void loadContent(String placementId){
		if (Tapjoy.isConnected()) {
			TJPlacement placement = new TJPlacement(mContext,placementId, this);
			placement.requestContent();
			if (mPlacementMap != null) {
				mPlacementMap.put(placementId, placement);
			}
		}else{
			OLog.OLOG_D(TAG, "Tapjoy is not connected");
		}
	}
	
	/**
	 * Iterates the live key set. loadContent only puts keys that already exist back into the map,
	 * so the set's structure does not change during the loop.
	 */
	private void loadForAllPlacementIds(){
		Set<String> pids = mPlacementMap.keySet();
		for(String placementId : pids){
			loadContent(placementId);
		}
	}
	
	//------------------connect listener---------------------
	@Override
	public void onConnectSuccess() {
		// Requests the default placement first, then reports the connection to native code.
		// AdsReceived arrives later through onContentReady.
		loadContent(mDefaultPlacementId);
		AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_ConnectSuccess, "Connect Success");
	}

	@Override
	public void onConnectFailure() {
		OLog.OLOG_D(TAG, "Connection Failure");
		AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_ConnectFailure, "Connect Failure");
	}

	//------------------placement listener---------------------
	@Override
	public void onRequestSuccess(TJPlacement placement) {
	}
	
	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {
		OLog.OLOG_D(TAG, "Content Request Failure");
		// The placement name is sent as the message so native code can tell which placement
		// failed.
		AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_UnknownError, placement.getName());
	}
	
	@Override
	public void onContentReady(TJPlacement placement) {
		AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_AdsReceived, placement.getName());
	}

	@Override
	public void onContentShow(TJPlacement placement) {
		AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_AdsShown, placement.getName());
	}

	@Override
	public void onContentDismiss(TJPlacement placement) {
		// Requests the placement again right after dismissal so it can be shown next time.
		loadContent(placement.getName());
		AdsWrapper.onAdsResult(this, AdsWrapper.RESULT_CODE_AdsDismissed,placement.getName());
	}
	
	@Override
	public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
		
	}
	
	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request,  String itemId, int quantity) {
	}

	//------------------developer info------------------
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		
	}
	
	@Override
	public void queryPoints() {
		
	}

	@Override
	public void spendPoints(int points) {
		
	}
	
	@Override
	public void setDebugMode(final boolean debug) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Tapjoy.setDebugEnabled(debug);
			}
		});
	}
	
	@Override
	public String getSDKVersion() {
		return Tapjoy.getVersion();
	}

	@Override
	public String getPluginVersion() {
		return Tapjoy.getVersion();
	}
	
	//------------------banner------------------
	@Override
	public void showBannerAd() {
	}
	
	@Override
	public void hideBannerAd() {
	}
	
	public void showRectangleAd(){
		
	}
		
	public void hideRectangleAd(){
		
	}
	
	@Override
	public void showAllAd() {
	}
	
	@Override
	public void hideAllAd() {		
	}
	
	@Override
	public void closeAllAd() {		
	}
	
	@Override
	public void showAds(Hashtable<String, String> cpInfo, int sizeEnum) {
	}
	
	@Override
	public void closeAds(Hashtable<String, String> cpInfo) {
	}
}
