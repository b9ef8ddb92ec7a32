/*
 * After the slide-in animation ends, a task is queued on the activity's uiHandler to run
 * SHOW_MILLIS later. The task checks the ToastMessage kept in the view's tag and starts the
 * slide-out only if nothing has dismissed it meanwhile.
 */
package com.alnolia.rummy.activities;

import android.view.View;
import android.view.animation.Animation;

import com.alnolia.rummy.ToastMessage;

/** Once a toast has slid in, it stays for a while and then slides out, unless it was dismissed meanwhile. */
class ToastShowAnimationListener implements Animation.AnimationListener {
    /**
     * 3000 ms, so a toast stays fully in view for three seconds before sliding out.
     */
    static final long SHOW_MILLIS = 3000;
    private final AmazonInappProductsActivity activity;
    private final View view;

    ToastShowAnimationListener(AmazonInappProductsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay runs, not when it is queued, so a toast dismissed during
                // the wait is not animated out a second time.
                if (!((ToastMessage) view.getTag()).isDismissed()) {
                    activity.animateOut(view);
                }
            }
        }, SHOW_MILLIS);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
