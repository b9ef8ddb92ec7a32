/*
 * Stand-in for ExoPlayer 2's DefaultLoadControl (ExoPlayer is not served here): buffering is left
 * to android.media.MediaPlayer, so the builder's settings have nothing to tune.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    public static class Builder {
        public Builder setBackBuffer(int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritize) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl();
        }
    }
}
