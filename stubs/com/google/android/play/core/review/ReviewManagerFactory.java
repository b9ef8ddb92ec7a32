/* Stand-in for Play Core (not served): hands out the store's side of in-app review, StoreReviewManager. */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new StoreReviewManager();
    }
}
