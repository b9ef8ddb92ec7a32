/*
 * After the slide-out animation ends, the ToastMessage held in the view's tag is dismissed and the
 * view's removal is posted to the activity.
 */
package com.alnolia.rummy.activities;

import android.view.View;
import android.view.animation.Animation;

import com.alnolia.rummy.ToastMessage;

/** Once a toast has slid out, it is taken off the screen and done with. */
class ToastHideAnimationListener implements Animation.AnimationListener {
    private final AmazonInappProductsActivity activity;
    private final View view;

    ToastHideAnimationListener(AmazonInappProductsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((ToastMessage) view.getTag()).dismiss();
        // Removal is posted rather than done here, so it runs after this animation callback has
        // returned.
        activity.post(new Runnable() {
            @Override
            public void run() {
                activity.removeFromParent(view);
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
