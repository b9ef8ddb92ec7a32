/*
 * Wraps the Play Install Referrer client: each instance connects once it is given a
 * ReferralCallBack, and it turns the connection outcome into onReferralReceived with the referrer
 * string and its timestamps, or onReferralError with a message. The client is built from the
 * cocos2d-x plugin context and is ended after each read attempt.
 */
package com.alnolia.installreferernotifier;

import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.cocos2dx.plugin.PluginWrapper;

/**
 * An implementation that listens to InstallReferrer Details.
 */
public class InstallReferrerReceiver implements InstallReferrerStateListener {

	private ReferralCallBack callback_;
	private InstallReferrerClient referrerClient;

	public InstallReferrerReceiver () {
		referrerClient = InstallReferrerClient.newBuilder(PluginWrapper.getContext()).build();
	}

	/** Connects once the callback is known: without the Play Store the answer comes at once. */
	public void onReferralCallback (ReferralCallBack callback) {callback_ = callback; referrerClient.startConnection(this);}

	@Override
	public void onInstallReferrerServiceDisconnected () {
		// The caller can receive this error and, after the reconnect finishes setup, a referral as
		// well.
		Log.e("Robin", "Install refer Disconnected ");
		// Reconnect right away and report the disconnect.
		referrerClient.startConnection(this);

		if(callback_ != null) {
			callback_.onReferralError("Install refer Disconnected");
		}
	}

	@Override
	public void onInstallReferrerSetupFinished (int responseCode) {
		// Only OK, FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE reach the callback; any other
		// code calls neither method, so the caller gets no answer.
		switch (responseCode) {
			case InstallReferrerClient.InstallReferrerResponse.OK:
				Log.e("Robin", "Install refer Connection established");
				try {

					// Connection established
					ReferrerDetails response = referrerClient.getInstallReferrer();
					String referrerUrl = response.getInstallReferrer();
					long referrerClickTime = response.getReferrerClickTimestampSeconds();
					long appInstallTime = response.getInstallBeginTimestampSeconds();

					if(callback_ != null) {
						callback_.onReferralReceived(referrerUrl, referrerClickTime, appInstallTime);
					}
					// The connection is ended once the details are read, and in the catch path as
					// well.
					referrerClient.endConnection();

				} catch (Exception e) {
					referrerClient.endConnection();
					if(callback_ != null) {
						callback_.onReferralError("Install refer Details not found");
					}
				}
				break;
			case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
				// API not available on the current Play Store app.

				if(callback_ != null) {
					callback_.onReferralError("Install refer API not available");
				}
				break;
			case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
				// Connection couldn't be established.
				if(callback_ != null) {
					callback_.onReferralError("Install refer Connection not established");
				}
				break;
			default:
				break;
		}
	}
}
