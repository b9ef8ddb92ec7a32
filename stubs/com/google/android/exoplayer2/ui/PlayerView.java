/*
 * Stand-in for ExoPlayer 2's PlayerView (ExoPlayer is not served here): a surface that the
 * player's android.media.MediaPlayer draws the video on.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends SurfaceView {
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceHolder(getHolder());
    }
}
