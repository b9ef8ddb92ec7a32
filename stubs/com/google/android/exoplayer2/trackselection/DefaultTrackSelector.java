/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector (ExoPlayer is not served here): track choice is
 * left to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
    public DefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
