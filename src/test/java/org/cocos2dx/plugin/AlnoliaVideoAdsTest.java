/*
 * Follows the in-house video ad from start to finish. A local HTTP server serves the landing page
 * and records each notify request. Robolectric's media player shadow plays a 20-second video, and
 * VideoAdsGame records what the game is told. Each test shows an ad through the plug-in, builds
 * the VideoPlayActivity it starts, and advances the main looper's clock to stand for watching.
 * Async tasks run inline, so a notify has reached the server by the time the looper is idle. A
 * notify that fails is kept in the plug-in's preferences until the plug-in is next created.
 */
package org.cocos2dx.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.alnolia.DeviceHelper.Helper;
import com.alnolia.DeviceHelper.NativeHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeGame;
import org.cocos2dx.libAlnoliaVideoAds.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The in-house video ad, from the game's showAd to what the game and the ad server are told. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, NativeHelper.class, VideoAdsGame.class})
public class AlnoliaVideoAdsTest {
    private static final String PLUGIN = "org/cocos2dx/plugin/AlnoliaVideoAds";
    private HttpServer server;
    private String base;
    // The server handles requests on its own thread, hence a thread-safe list for the raw query
    // strings it records.
    private final List<String> notified = new CopyOnWriteArrayList<>();
    // Volatile because the server thread reads it while a test sets it; the notify handler answers
    // with this status.
    private volatile int notifyStatus = 200;
    private Activity game;
    // Path of the ad's video on the server. Null leaves video_url out of the ad, and a path with
    // no registered media cannot be played.
    private String video = "/ad.mp4";

    @Before
    public void setUp() throws IOException {
        VideoAdsGame.calls.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/landing", ex -> respond(ex, 200, "<html><body>Play now</body></html>"));
        server.createContext("/notify", ex -> {
            notified.add(ex.getRequestURI().getRawQuery());
            respond(ex, notifyStatus, "ok");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Registers the video URL with a 20000 ms duration and a 500 ms preparation delay; only
        // this URL has media registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/ad.mp4"),
                new ShadowMediaPlayer.MediaInfo(20000, 500));
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Async tasks run on the calling thread, so notify requests finish before the test checks
        // the server.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void respond(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The headers, with the body's byte count, must be sent before the body is written;
        // closing the stream ends the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String ad(boolean skippable) throws Exception {
        // A skip time of 3 and a reward time of 8 against the 20-second video drive the skip and
        // reward cases. This reads the field video, even in tests that declare a local variable
        // named video.
        return new JSONObject().put("video_url", video == null ? null : base + video).put("is_ad_skippable", skippable)
                .put("ad_skip_time", "3").put("ad_reward_time", "8")
                .put("notify_url", base + "/notify").toString();
    }

    /** As the game calls it: the plug-in made by plugin-x, then showAd; returns the video screen. */
    private ActivityController<VideoPlayActivity> showAd(boolean skippable, String landingUrl) throws Exception {
        AlnoliaVideoAds ads = (AlnoliaVideoAds) PluginWrapper.initPlugin(PLUGIN);
        // Param1 is the ad JSON as a string, Param2 the user id, and Param4 the landing page URL,
        // empty for none.
        ads.showAd(new JSONObject().put("Param1", ad(skippable)).put("Param2", "user-7").put("Param4", landingUrl));
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    private static void watch(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String storedResult() throws Exception {
        Field prefsName = AlnoliaVideoAds.class.getDeclaredField("PREFS_NAME"); // the plug-in's own prefs file
        prefsName.setAccessible(true);
        // Reads the private constant by reflection so the file name matches the plug-in's; an
        // empty string means no result is waiting to be resent.
        return game.getSharedPreferences((String) prefsName.get(null), 0).getString("previous_response", "");
    }

    @Test
    public void aWatchedVideoRewardsTheGameAndTellsTheServerSigned() throws Exception {
        VideoPlayActivity video = showAd(false, "").get();
        watch(4);
        Button timer = video.findViewById(R.id.skip_ad_message);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("16", timer.getText().toString());

        // 4 + 20 = 24 seconds passes the video's end, so it completes with the full 20 seconds
        // counted.
        watch(20);
        assertTrue(video.isFinishing());
        assertEquals(List.of(PLUGIN + " 9 {\"message\":\"Success\",\"videoWatchTime\":\"20\"}"), VideoAdsGame.calls);

        assertEquals(1, notified.size());
        String query = notified.get(0);
        // Everything before "&signature=" is what was signed, and + 11 skips the 11 characters of
        // "&signature=" to reach the hash. That hash must equal the hash of the notify URL, "?"
        // and those parameters.
        String signed = query.substring(0, query.indexOf("&signature="));
        assertEquals(Helper.calculateMD5Hash(base + "/notify?" + signed),
                query.substring(query.indexOf("&signature=") + 11));
        JSONObject data = new JSONObject(Uri.parse("?" + query).getQueryParameter("notifyData"));
        assertEquals("Success", data.getString("message"));
        assertEquals("20", data.getString("video_watched_time"));
        assertEquals("com.alnolia.rummy", Uri.parse("?" + query).getQueryParameter("package_name"));
        assertEquals("", storedResult());
    }

    @Test
    public void aSkipIsRewardedOnlyPastTheRewardTime() throws Exception {
        VideoPlayActivity early = showAd(true, "").get();
        watch(4);
        Button skip = early.findViewById(R.id.skip_ad);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        shadowOf(getMainLooper()).idle();
        // Skipping at 4 seconds, before the reward time of 8, reports code 10 and sends no notify.
        assertEquals(List.of(PLUGIN + " 10 {\"message\":\"Ad Skipped\",\"videoWatchTime\":\"4\"}"), VideoAdsGame.calls);
        assertTrue(notified.isEmpty());

        VideoAdsGame.calls.clear();
        VideoPlayActivity late = showAd(true, "").get();
        watch(10);
        late.findViewById(R.id.skip_ad).performClick();
        shadowOf(getMainLooper()).idle();
        // Skipping at 10 seconds, past the reward time, reports code 9 as a full watch does, and
        // notifies the server once.
        assertEquals(List.of(PLUGIN + " 9 {\"message\":\"Ad Skipped\",\"videoWatchTime\":\"10\"}"), VideoAdsGame.calls);
        assertEquals(1, notified.size());
    }

    @Test
    public void aPausedSkippableAdOffersTheSkipWhereItLeftOff() throws Exception {
        ActivityController<VideoPlayActivity> video = showAd(true, "");
        watch(3);
        // 5 seconds in all, counted across the pause and resume, passes the skip time of 3.
        video.pause().resume();
        watch(2);
        assertEquals(View.VISIBLE, video.get().findViewById(R.id.skip_ad).getVisibility());
    }

    @Test
    public void withALandingPageTheRewardComesWhenItIsClosed() throws Exception {
        VideoPlayActivity video = showAd(false, base + "/landing").get();
        // 21 seconds ends the 20-second video, but with a landing page nothing reaches the game
        // yet.
        watch(21);
        assertTrue(video.isFinishing());
        assertTrue(VideoAdsGame.calls.isEmpty());

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LandingVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LandingVideoActivity> landing =
                Robolectric.buildActivity(LandingVideoActivity.class, intent).setup();
        WebView page = landing.get().findViewById(R.id.landing_web_view);
        assertEquals(base + "/landing", shadowOf(page).getLastLoadedUrl());

        // The close button finishes the landing screen; the result is sent by the time the screen
        // is destroyed and the looper is idle.
        landing.get().findViewById(R.id.button1).performClick();
        assertTrue(landing.get().isFinishing());
        landing.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        // The message carries the earlier result as an escaped JSON string, not as a nested
        // object.
        assertEquals(List.of(PLUGIN + " 9 {\"message\":\"{\\\"message\\\":\\\"Success\\\",\\\"videoWatchTime\\\":\\\"20\\\"}\"}"),
                VideoAdsGame.calls);
        assertEquals(1, notified.size());
        assertEquals("", storedResult());

        VideoAdsGame.calls.clear();
        showAd(false, base + "/gone"); // a landing page that could not be fetched: rewarded at once
        watch(21);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(List.of(PLUGIN + " 9 {\"message\":\"Success\",\"videoWatchTime\":\"20\"}"), VideoAdsGame.calls);
        assertEquals(2, notified.size());
    }

    @Test
    public void aFailedNotifyIsStoredAndSentAgainWhenThePluginIsNextCreated() throws Exception {
        // The notify handler now answers 500, so the plug-in stores the result instead of dropping
        // it.
        notifyStatus = 500;
        showAd(false, "");
        watch(21);
        assertEquals(1, notified.size());
        JSONObject stored = new JSONObject(storedResult());
        assertEquals("Success", stored.getString("message"));

        notifyStatus = 200;
        assertNull(shadowOf(game).getNextStartedActivity());
        PluginWrapper.initPlugin(PLUGIN);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, notified.size());
        // The resend repeats the stored query unchanged, and the stored copy is cleared once the
        // resend succeeds.
        assertEquals(notified.get(0), notified.get(1));
        assertEquals("", storedResult());
    }

    @Test
    public void aVideoThatCannotBePlayedIsReportedAsAnError() throws Exception {
        // With no video URL, the screen finishes at once and reports a data error; the
        // unregistered path then fails to play within one second.
        video = null;
        assertTrue(showAd(false, "").get().isFinishing());
        video = "/gone.mp4";
        VideoPlayActivity gone = showAd(false, "").get();
        watch(1);
        assertTrue(gone.isFinishing());
        assertEquals(List.of(PLUGIN + " 6 {\"message\":\"Video Data error\",\"videoWatchTime\":\"0\"}",
                PLUGIN + " 6 {\"message\":\"Video play error\",\"videoWatchTime\":\"0\"}"), VideoAdsGame.calls);
    }

    @Test
    public void anAdThatIsNotJsonIsReportedAsAnError() throws Exception {
        AlnoliaVideoAds ads = (AlnoliaVideoAds) PluginWrapper.initPlugin(PLUGIN);
        ads.showAd(new JSONObject().put("Param1", "no ad").put("Param2", "user-7").put("Param4", ""));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        // Ad text that is not JSON is refused before any screen opens, and the watch time is empty
        // rather than 0.
        assertEquals(List.of(PLUGIN + " 6 {\"message\":\"VideoData or Context is null\",\"videoWatchTime\":\"\"}"),
                VideoAdsGame.calls);
    }
}
