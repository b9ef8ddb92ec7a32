/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer is not served here). It hands the media to
 * android.media.MediaPlayer, shows it on the PlayerView's surface, and reports MediaPlayer's
 * states to each listener: buffering while preparing, ready when prepared (and at the start
 * position, if one was set), ended on completion, idle on an error.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    private long startPositionMs;
    private SurfaceHolder display;
    private SurfaceHolder.Callback displayCallback;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startPositionMs > 0) {
                mp.seekTo((int) startPositionMs); // ready once there, as ExoPlayer is
            }
            if (playWhenReady) {
                mp.start();
            }
            if (startPositionMs <= 0) {
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> setState(STATE_READY));
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        // Errors reach listeners only as STATE_IDLE, while ExoPlayer also reports them through
        // onPlayerError.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            setState(STATE_IDLE);
            return true;
        });
    }

    /** Called by PlayerView: the video goes to the view's surface once it exists. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            mediaPlayer.setDisplay(holder);
        }
        display = holder;
        displayCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                mediaPlayer.setDisplay(h);
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                mediaPlayer.setDisplay(null);
            }
        };
        holder.addCallback(displayCallback);
    }

    /**
     * Listeners hear nothing of this change in this stub, unlike ExoPlayer, which calls
     * onPlayerStateChanged when playWhenReady changes.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * windowIndex is ignored in this stub, unlike ExoPlayer, which seeks within that window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        startPositionMs = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * resetState is ignored in this stub, unlike ExoPlayer.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            startPositionMs = 0;
        }
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri(),
                    Collections.singletonMap("User-Agent", mediaSource.getUserAgent()));
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_IDLE);
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : startPositionMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /**
     * Gives 0 before preparation, unlike ExoPlayer, which gives C.TIME_UNSET while the duration is
     * unknown.
     */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public void release() {
        prepared = false;
        listeners.clear();
        if (display != null) {
            display.removeCallback(displayCallback);
        }
        mediaPlayer.release();
    }

    private void setState(int state) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
