/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory (ExoPlayer is not served here): keeps the
 * user agent that android.media.MediaPlayer fetches the media with.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
