/*
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection (ExoPlayer is not served here): track choice
 * is left to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {
    public static class Factory {
    }
}
