/*
 * fadeOut animates a view's alpha to zero over the given time, reports to the listener, and runs
 * onEnd when the fade ends.
 */
package com.alnolia.rummy.anim;

import android.animation.Animator;
import android.view.View;

/** Fades views in and out. */
public final class ViewAnimator {
	private ViewAnimator() {
	}

	public static void fadeOut(View view, long millis, Animator.AnimatorListener listener, Runnable onEnd) {
		view.animate().alpha(0).setDuration(millis).setListener(listener).withEndAction(onEnd);
	}
}
