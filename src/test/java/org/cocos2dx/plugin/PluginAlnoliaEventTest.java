/*
 * Drives the event SDK through PluginAlnoliaEvent the way the native game does, with the SDK's
 * eventUrl resource pointed at a local RecordingServer, and checks both what reaches that server
 * and what stays in the SDK's SharedPreferences queues. Before each test, start() clears the
 * manager singleton, builds a fresh server and initialises the plugin with key, user, secret and
 * app id. It then sets the user id and idles the main looper, so the session started at init is
 * already recorded when a test body runs. Tests advance Robolectric's main looper to fire the
 * SDK's timer, wait with RecordingServer.next and await, and decode each upload with events().
 * stop() unregisters the plugin and closes the server.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;

import com.alnolia.eventSDK.R;
import com.alnolia.eventsdk.AlnoliaEventSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The event SDK as the native game drives it through PluginAlnoliaEvent, against a recording event server. */
@RunWith(RobolectricTestRunner.class)
public class PluginAlnoliaEventTest {
    /**
     * Reassigned inside theTimerSendsALoneRealTimeQueueAndWhatTheServerNeverGot, so stop() closes
     * whichever server is current.
     */
    private RecordingServer server;
    private PluginAlnoliaEvent plugin;
    /**
     * The SDK's preferences file; its two keys hold the saved normal and real-time queues as JSON
     * array text, read by queued() and directly by tests.
     */
    private SharedPreferences queues;

    @Before
    public void start() throws Exception {
        // The manager lives in a static field, so it would otherwise survive between tests.
        // Nulling it makes the next init build a new manager bound to this test's context and
        // server.
        java.lang.reflect.Field instance = Class.forName("com.alnolia.eventsdk.AlnoliaEventManager").getDeclaredField("single_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Must exist before the Resources override below. Its getString reads the server field on
        // every call, so a later reassignment is picked up by later eventUrl lookups.
        server = new RecordingServer();
        Application app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        // the event server is the eventUrl resource: this run's points at the recording server
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override public String getString(int id) {
                return id == R.string.eventUrl ? server.url("/events") : super.getString(id);
            }
        };
        // Plugins get this wrapper from PluginWrapper, so the SDK sees the overridden eventUrl
        // while every other lookup goes to the real application.
        PluginWrapper.init(new ContextWrapper(app) {
            @Override public Resources getResources() { return resources; }
        });
        plugin = (PluginAlnoliaEvent) PluginWrapper.initPlugin("org/cocos2dx/plugin/PluginAlnoliaEvent");
        // Values map positionally to Param1..Param4. The first and last values are later expected
        // as the x-api-key and x-app-id headers.
        plugin.init(params("key-1", "user", "secret", "app-9"));
        plugin.setUserId("goc-42");
        // Runs the work that init and setUserId posted, so the SessionStart event is queued before
        // the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
        queues = app.getSharedPreferences("alnoliaEventPrefrences", Context.MODE_PRIVATE);
    }

    @After
    public void stop() {
        PluginWrapper.removeListener(plugin);
        server.close();
    }

    /**
     * Builds the JSON argument shape the plugin methods take: the i-th value becomes "Param" + (i
     * + 1). For example, params("game_won", "100") gives {"Param1":"game_won","Param2":"100"}.
     */
    static JSONObject params(String... values) throws Exception {
        JSONObject params = new JSONObject();
        for (int i = 0; i < values.length; i++) {
            params.put("Param" + (i + 1), values[i]);
        }
        return params;
    }

    static JSONArray events(RecordingServer.Request request) throws Exception {
        // Fails unless the upload is gzip-encoded, then gunzips the body and parses it as UTF-8
        // text holding the JSON array of events sent in one request.
        assertEquals("gzip", request.headers.getFirst("Content-Encoding"));
        return new JSONArray(new String(new GZIPInputStream(new ByteArrayInputStream(request.body)).readAllBytes(), "UTF-8"));
    }

    int queued(boolean realTime) {
        String key = realTime ? "alnolia_realTime_saved_events" : "alnolia_saved_events";
        // Counts events by counting occurrences of {"en" in the stored text. The limit -1 keeps
        // trailing empty pieces, so n occurrences give n + 1 pieces; a missing key reads as "[]",
        // which gives one piece and a count of 0.
        return queues.getString(key, "[]").split("\\{\"en\"", -1).length - 1;
    }

    static String md5(String text) throws Exception {
        // Hex MD5 of the text's bytes in the default charset. Signum 1 keeps the digest positive,
        // and %032x restores the leading zeros that BigInteger drops.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    @Test
    public void queuedEventsAreUploadedSignedByTheTimerAndLeaveTheQueue() throws Exception {
        // With logging off and earlier logs cleared, the last assertion shows the device details
        // were not logged.
        AlnoliaEventSDK.getInstance().setEnableLogging(false);
        ShadowLog.clear();
        plugin.logEvent(params("table_joined", "{\"table\":7}"));
        plugin.logEvent(params("game_won", "100"));
        // Ten simulated seconds let the SDK's periodic timer fire. Two events are below the
        // ten-event batch, so only the timer can send them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        RecordingServer.Request batch = server.next();
        assertEquals("/events", batch.path);
        assertEquals("key-1", batch.headers.getFirst("x-api-key"));
        assertEquals("app-9", batch.headers.getFirst("x-app-id"));
        JSONArray sent = events(batch);
        assertEquals(2, sent.length());
        JSONObject event = sent.getJSONObject(0);
        assertEquals("table_joined", event.getString("en"));
        assertEquals("{\"table\":7}", event.getString("ev"));
        assertEquals("goc-42", event.getString("gocid"));
        assertFalse(event.getBoolean("rt"));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Rebuilds the signature as MD5 of event name, event time, user id, the salt string, the
        // package name and "android", concatenated in that order.
        assertEquals(md5("table_joined" + event.getString("et") + "goc-42" + "eventsdk-salt" + pkg + "android"), event.getString("sig"));
        JSONObject device = event.getJSONObject("d_info");
        // The ip field is optional; when present, it must be a dotted IPv4 address belonging to
        // one of this machine's network interfaces.
        if (device.has("ip")) {
            assertTrue(device.getString("ip").matches("\\d{1,3}(\\.\\d{1,3}){3}"));
            assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(device.getString("ip"))));
        }
        // the timer also sends the real-time queue: the session started at init
        assertEquals("SessionStart", events(server.next()).getJSONObject(0).getString("en"));
        // The queues are emptied only after the server's answers are handled back on the main
        // looper, so await keeps idling until both read exactly "[]".
        assertTrue(RecordingServer.await(() -> queues.getString("alnolia_saved_events", "").equals("[]")
                && queues.getString("alnolia_realTime_saved_events", "").equals("[]")));
        // with the SDK's logging off, the device's details go to no log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("d_info")));
    }

    @Test
    public void aResponseDecompressesToItsText() throws Exception {
        // Reaches the private mDeviceInfo of the singleton built by start(), so that its private
        // decompress can be called.
        Object deviceInfo = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(
                Class.forName("com.alnolia.eventsdk.AlnoliaEventManager"), "single_instance"), "mDeviceInfo");
        // One ASCII character plus 40 'ü', each two bytes in UTF-8, so the round trip succeeds
        // only if decompress decodes the bytes as UTF-8.
        String text = "a" + "\u00fc".repeat(40);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(text.getBytes("UTF-8"));
        }
        assertEquals(text, ReflectionHelpers.callInstanceMethod(deviceInfo, "decompress",
                ClassParameter.from(byte[].class, zipped.toByteArray())));
    }

    @Test
    public void aFullBatchAndEachRealTimeEventAreSentAtOnce() throws Exception {
        // Nine events, one short of a batch: received() waits about half a second, sees nothing,
        // and all nine stay queued.
        for (int i = 1; i < 10; i++) {
            plugin.logEvent(params("move", String.valueOf(i)));
        }
        assertFalse(server.received());
        assertEquals(9, queued(false));
        // The tenth event fills the batch, and all ten go out at once without waiting for the
        // timer.
        plugin.logEvent(params("move", "10"));
        assertEquals(10, events(server.next()).length());
        assertTrue(RecordingServer.await(() -> queued(false) == 0));

        // A real-time event is sent at once, together with the rest of the real-time queue. No
        // timer has run yet, so the init SessionStart goes first and the purchase second, with rt
        // true.
        plugin.logRealtimeEvent(params("purchase", "{\"sku\":\"chips\"}"));
        JSONArray sent = events(server.next());
        assertEquals(2, sent.length());
        assertEquals("SessionStart", sent.getJSONObject(0).getString("en"));
        assertEquals("purchase", sent.getJSONObject(1).getString("en"));
        assertTrue(sent.getJSONObject(1).getBoolean("rt"));
        assertTrue(RecordingServer.await(() -> queued(true) == 0));
    }

    @Test
    public void theTimerSendsALoneRealTimeQueueAndWhatTheServerNeverGot() throws Exception {
        // The first timer tick drains the init SessionStart, leaving the real-time queue empty
        // before the failure case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("SessionStart", events(server.next()).getJSONObject(0).getString("en"));
        assertTrue(RecordingServer.await(() -> queued(true) == 0));

        // With the server closed, the upload fails. AsyncTasks now run inline, so the failed send
        // finishes within idle() and the purchase stays queued, giving a count of 1.
        server.close();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        plugin.logRealtimeEvent(params("purchase", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, queued(true));
        // A new server on a new port; the next eventUrl lookup returns its address, and the
        // timer's next tick delivers the queued purchase.
        server = new RecordingServer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("purchase", events(server.next()).getJSONObject(0).getString("en"));
    }

    @Test
    public void onlyTheFirstLoginIsAlsoSentAsFirstLogin() throws Exception {
        // The two-string overload. A first login is sent at once, and the last event of that
        // upload is FirstLogin.
        plugin.logLogin("goc-42", "guest");
        JSONArray sent = events(server.next());
        assertEquals("FirstLogin", sent.getJSONObject(sent.length() - 1).getString("en"));
        assertTrue(RecordingServer.await(() -> queued(true) == 0));

        // The JSON overload. This later login is not sent at once: the saved queue holds two
        // events, the second a Login whose ev is JSON text carrying the logintype.
        plugin.logLogin(params("goc-42", "facebook"));
        assertFalse(server.received());
        JSONArray logins = new JSONArray(queues.getString("alnolia_saved_events", "[]"));
        assertEquals(2, logins.length());
        assertEquals("Login", logins.getJSONObject(1).getString("en"));
        assertEquals("facebook", new JSONObject(logins.getJSONObject(1).getString("ev")).getString("logintype"));
    }

    @Test
    public void aSessionEndsOnlyAfterMoreThanTheTimeoutInTheBackground() throws Exception {
        // Sends one real-time event and waits for the queue to drain, so the next received()
        // reflects only the pause and resume.
        plugin.logRealtimeEvent(params("lobby", ""));
        server.next();
        assertTrue(RecordingServer.await(() -> queued(true) == 0));
        // A pause immediately followed by a resume stays under the timeout, so no SessionEnd is
        // sent.
        PluginWrapper.onPause();
        PluginWrapper.onResume();
        assertFalse(server.received());

        PluginWrapper.onPause();
        // the session began a while ago and the app left the foreground 61 s ago
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("alnolia-pref-session", Context.MODE_PRIVATE);
        // Rewinds the stored foreground-exit time by 61 seconds and puts the session id 5 seconds
        // before that. The resume then sees a background stay past the timeout and ends the old
        // session.
        long left = session.getLong("exit_foreground_time", 0) - 61_000;
        long sessionId = left - 5_000;
        session.edit().putLong("session_id", sessionId).putLong("exit_foreground_time", left).commit();
        PluginWrapper.onResume();
        JSONArray sent = events(server.next());
        JSONObject end = sent.getJSONObject(0);
        assertEquals("SessionEnd", end.getString("en"));
        assertEquals(sessionId, end.getLong("sess_id"));
        // The SessionEnd time is the rewound exit time, formatted to the second in the default
        // time zone, and the new SessionStart carries a different id.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(left), end.getString("et"));
        JSONObject start = sent.getJSONObject(1);
        assertEquals("SessionStart", start.getString("en"));
        assertNotEquals(sessionId, start.getLong("sess_id"));
    }
}
