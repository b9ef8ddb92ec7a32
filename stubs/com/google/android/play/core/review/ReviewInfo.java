/* Stand-in for Play Core (not served): see AppUpdateManagerFactory and ReviewManagerFactory. */
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
