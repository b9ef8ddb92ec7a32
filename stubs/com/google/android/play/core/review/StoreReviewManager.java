/*
 * Stand-in for Play Core's in-app review (not served): the store's side, plainly. A review flow
 * can always be requested; each one launched is recorded with the activity it was launched over.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class StoreReviewManager implements ReviewManager {
    private static final List<Activity> launchedFlows = new ArrayList<>();

    /** The activities that review flows were launched over, in order. */
    public static List<Activity> launchedFlows() {
        return new ArrayList<>(launchedFlows);
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo() {
        });
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            return Task.forException(new IllegalArgumentException("no review flow requested"));
        }
        launchedFlows.add(activity);
        return Task.forResult(null);
    }
}
