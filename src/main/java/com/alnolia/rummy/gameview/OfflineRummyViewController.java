/*
 * Game view controller whose readiness and interactivity checks both always return true.
 */
package com.alnolia.rummy.gameview;

public class OfflineRummyViewController extends RummyViewController {

	@Override
	protected boolean isAppReady() {
		return true;
	}

	@Override
	public boolean isInteractive() {
		return true;
	}
}
