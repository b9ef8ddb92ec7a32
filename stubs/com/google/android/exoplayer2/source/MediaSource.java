/*
 * Stand-in for ExoPlayer 2's MediaSource (ExoPlayer is not served here): the media's address and
 * the user agent to fetch it with, which SimpleExoPlayer hands to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class MediaSource {
    private final Uri uri;
    private final String userAgent;

    public MediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.userAgent = dataSourceFactory.getUserAgent();
    }

    public Uri getUri() {
        return uri;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
