/*
 * Plays a video ad full screen with ExoPlayer and reports how it ended. onCreate parses the ad
 * description from the launching intent. The player is built in onStart or onResume and torn down
 * in onPause and onStop, and the position and window are saved in between so that a rebuilt player
 * resumes where the old one stopped. Player state changes drive the rest: reaching READY sets up
 * either a skip countdown that ends in a skip button, or a remaining-time label. ENDED, IDLE, a
 * skip tap or an unbuildable source each go through setVideoResult, which hands a result to the
 * plugin and finishes the activity.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.cocos2dx.libAlnoliaVideoAds.R;

public class VideoPlayActivity extends Activity {

    private static final String TAG = "ExoPlayer";

    /**
     * Bundle keys under which onSaveInstanceState stores the resume point that onCreate reads
     * back.
     */
    private static final String PLAY_BACK_POSITION = "play_back_position";
    private static final String CURRENT_WINDOW = "current_window";

    private PlayerView adView;
    private SimpleExoPlayer player;
    private VideoAdData videoAdData;

    private Button skipAdButton;
    private Button skipAdMessage;
    private CountDownTimer skipAdTimer;
    private CountDownTimer videoPlayTimer;
    /**
     * Whole seconds left before the skip button appears; adOtherViewsToVideo sets it from the skip
     * delay and each countdown tick lowers it by one.
     */
    private int skipTime;
    /**
     * Wall-clock time in epoch milliseconds when the ad data was read; setVideoResult measures the
     * watched time from it.
     */
    private long videoStartWatchTime = 0;


    /**
     * Resume point, written by releasePlayer just before the player goes and applied by the next
     * seekTo, so it survives pause, stop and recreation.
     */
    private long playbackPosition;
    private int currentWindow;
    private final String skipAdText = "Skip Ad in";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // to save the play back state
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong(PLAY_BACK_POSITION, 0);
            currentWindow = savedInstanceState.getInt(CURRENT_WINDOW, 0);
        } else {
            playbackPosition = 0;
            currentWindow = 0;
        }

        Log.e("Tessa", "Video Play Time is " + playbackPosition);
        Log.e("Tessa", "Bundle has key " + (savedInstanceState != null && savedInstanceState.containsKey(PLAY_BACK_POSITION)));

        // keep the screen on while the video plays
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.video);
        adView = findViewById(R.id.video_view);

        skipTime = 0;

        try {
            videoStartWatchTime = System.currentTimeMillis();
            // The intent extra is a JSON string; any parse failure is caught and reported as a
            // data error.
            videoAdData=VideoAdData
                    .getVideoAdDataFromJSON(getIntent().getStringExtra(VideoAdData.VIDEO_DATA));
        } catch (Exception e) {
            setVideoResult(VideoAdData.VIDEO_COMPLETED_ERROR, "Video Data error");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 24 and up the player is built at start; older versions wait for onResume.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check also covers API 24 and up when onPause released the player but onStop did
        // not run, so returning from a pause still gets a new player.
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null) {
            initializePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both onPause and onStop release the player; the null check in releasePlayer makes the
        // second call only cancel timers.
        releasePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the position releasePlayer last captured, not a live read of the player.
        outState.putLong(PLAY_BACK_POSITION, playbackPosition);
        outState.putInt(CURRENT_WINDOW, currentWindow);
        super.onSaveInstanceState(outState);
    }

    private void initializePlayer() {
        // A player exists only between initialize and release; when one is still present it is
        // reused, rebound and prepared again.
        if (player == null) {
            // 1. Create a default TrackSelector
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(this, videoTrackSelectionFactory);

            // 2. Create the player
            DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
            // No back buffer is kept, so media that has already played is dropped, and time
            // thresholds win over size thresholds when deciding how much to buffer ahead.
            builder.setBackBuffer(0, false);
            builder.setPrioritizeTimeOverSizeThresholds(true);
            player = ExoPlayerFactory.newSimpleInstance(this,
                    trackSelector, builder.createDefaultLoadControl());
        }
        // Bind the player to the view.
        adView.setPlayer(player);

        Log.d(TAG,"Starting");
        MediaSource mediaSource = buildMediaSource();
        // An unknown video type leaves no source, so the activity reports an error and finishes
        // instead of preparing.
        if (mediaSource == null) {
            setVideoResult(VideoAdData.VIDEO_COMPLETED_ERROR, "Video Data error");
            return;
        }
        player.setPlayWhenReady(true);
        // Seeks before prepare so the saved window and position apply.
        player.seekTo(currentWindow, playbackPosition);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_READY:
                        // READY fires again after each rebuffer or re-prepare, so
                        // adOtherViewsToVideo must tolerate repeated calls.
                        adOtherViewsToVideo();
                        break;
                    case Player.STATE_IDLE:
                        setVideoResult(VideoAdData.VIDEO_COMPLETED_ERROR, "Video play error");
                        break;
                    case Player.STATE_ENDED:
                        setVideoResult(VideoAdData.VIDEO_COMPLETED_SUCCESS, "Success");
                        break;
                }
            }
        });

        // resetPosition and resetState are both false, so the seekTo above and the player state
        // are kept.
        player.prepare(mediaSource, false, false);
    }

    private void releasePlayer() {
        if (player != null) {
            // Position and window are captured before release because the released player is
            // dropped; onSaveInstanceState and the next initializePlayer read these fields.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }

        // Timers are cancelled so that no tick reads the released player or updates views;
        // adOtherViewsToVideo creates them again at the next READY.
        if (skipAdTimer != null) {
            skipAdTimer.cancel();
        }

        if (videoPlayTimer != null) {
            videoPlayTimer.cancel();
        }

    }



    /**
     * Maps the ad's video type to an ExoPlayer source over a default data source that uses the app
     * label as user agent; returns null for any other type.
     */
    private MediaSource buildMediaSource() {
        String url = videoAdData.getVideoUrl();
        Log.d(TAG, String.format("Build Media of type => %s for URL => %s",
                String.valueOf(videoAdData.getVideoType()),
                String.valueOf(videoAdData.getVideoUrl())));

        Uri uri = Uri.parse(url);
        switch (videoAdData.getVideoType()) {
            case HLS: {
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, getUserAgent());
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                // Chunkless preparation lets HLS start from the formats declared in the master
                // playlist without downloading segments first.
                factory.setAllowChunklessPreparation(true);
                return factory.createMediaSource(uri);
            }
            case DASH: {
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, getUserAgent());
                DashMediaSource.Factory dashFactory =
                        new DashMediaSource.Factory(dataSourceFactory);
                return dashFactory.createMediaSource(uri);
            }
            case MP4: {
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, getUserAgent());
                ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
                return mediaSourceFactory.createMediaSource(uri);
            }
            default:
                return null;
        }
    }


    /**
     * Returns the app's label for use as the HTTP user agent, or "Unknown" if the package lookup
     * fails.
     */
    public String getUserAgent() {
        PackageManager pm = getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }

    private void adOtherViewsToVideo() {   //this function will add options available to user on video based on what user had specified
        if (videoAdData.getIsAdSkippable()) {
            skipAdMessage = findViewById(R.id.skip_ad_message);
            skipAdMessage.setVisibility(View.VISIBLE);
            // counted from where the video stands, so a rebuffer or a resume goes on from there
            long skipTimeLeft = videoAdData.getAdSkipTime() * 1000L - player.getCurrentPosition();
            // Integer division truncates: a 5 s skip delay at 1200 ms gives 3800 ms left and a
            // label of 3.
            skipTime = (int) (skipTimeLeft / 1000);
            skipAdMessage.setText(skipAdText + "\n" + skipTime);
            // to use time interval to compute the number

            if (skipAdTimer != null) {
                // Cancelling first keeps a repeated READY from leaving two timers counting down
                // the same label.
                skipAdTimer.cancel();
            }

            // Runs for the exact remaining milliseconds with one-second ticks; on finish the label
            // hides and the skip button appears.
            skipAdTimer = new CountDownTimer(skipTimeLeft, 1000) {

                public void onTick(long millisUntilFinished) {
                    skipTime -= 1;
                    skipAdMessage.setText(skipAdText + "\n" + skipTime);
                }

                public void onFinish() {
                    skipAdMessage.setVisibility(View.GONE);
                    adSkipButton();
                }
            };
            skipAdTimer.start();
        } else if (videoAdData.getShowTimerOnAd()) { // a skippable ad's label shows its skip countdown alone
            skipAdMessage = findViewById(R.id.skip_ad_message);
            skipAdMessage.setVisibility(View.VISIBLE);
            // showing the remaining duration using count down timer
            long duration = player.getDuration() - player.getCurrentPosition();
            Log.i("rowan duration of vid", "" + duration);

            if (videoPlayTimer != null) {
                videoPlayTimer.cancel();
            }

            videoPlayTimer = new CountDownTimer(duration, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Each tick reads the live player rather than counting down, so the label
                    // follows seeks and rebuffers.
                    int secondsLeft = (int) ((player.getDuration() - player.getCurrentPosition()) / 1000);
                    skipAdMessage.setText(Integer.toString(secondsLeft));
                }

                public void onFinish() {
                    skipAdMessage.setVisibility(View.GONE);

                }
            }.start();

        }
    }

    /**
     * Shows the skip button; a tap ends the ad with the skipped result code.
     */
    private void adSkipButton() {
        skipAdButton = findViewById(R.id.skip_ad);
        skipAdButton.setVisibility(View.VISIBLE);

        // put the logic for skipping the ad
        skipAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoResult(VideoAdData.VIDEO_SKIPPED, "Ad Skipped");
            }
        });
    }

    /**
     * Builds the result record, hands it to the plugin's static setResult and finishes the
     * activity whether or not that succeeded.
     */
    private void setVideoResult(int resultCode, String message) {
        long videoWatchEndTime = System.currentTimeMillis();
        // Whole seconds since the ad data was read, truncated: a start of 1000000 ms and an end of
        // 1012500 ms give 12.
        long videoWatchedTime = (videoWatchEndTime - videoStartWatchTime)/1000;
        try {
            VideoViewCompleteResult videoViewCompleteResult = new VideoViewCompleteResult();
            videoViewCompleteResult.setMessage(message);
            videoViewCompleteResult.setVideoWatchStartTime(String.valueOf(videoStartWatchTime));
            videoViewCompleteResult.setVideoWatchEndTime(String.valueOf(videoWatchEndTime));
            videoViewCompleteResult.setVideoAdData(videoAdData);
            videoViewCompleteResult.setVideoWatchedTime(String.valueOf(videoWatchedTime));
            // Any NullPointerException while building or sending the result is swallowed, so the
            // activity still finishes.
            AlnoliaVideoAds.setResult(resultCode, videoViewCompleteResult);
        } catch (NullPointerException npe) {
            // ignored
        }
        // finish Activity
        finish();
    }

    private void playVideo() {
    }

}
