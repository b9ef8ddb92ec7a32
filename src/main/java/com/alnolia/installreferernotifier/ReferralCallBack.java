/*
 * Reports an install-referrer lookup: the referrer with click and install times in seconds, or an
 * error.
 */
package com.alnolia.installreferernotifier;

public interface ReferralCallBack {
	void onReferralReceived(String url, long click_time, long app_install_time);
	void onReferralError(String err);
}
