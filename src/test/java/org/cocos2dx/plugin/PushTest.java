/*
 * Exercises the app's push handling end to end. It builds the manifest-declared services the way
 * Android does, feeds them FCM data messages or GCM intents, and reads what was posted from the
 * shadow NotificationManager. PushGame records each token handed to the game, and
 * PlayServicesDevice reports Play services as available. setUp resets NotificationGenerator's
 * static state and runs AsyncTasks inline, so everything a push triggers finishes before push()
 * returns. Data pushes post only while the app's process is marked cached by inBackground(). In
 * these tests, ungrouped notifications appear under id 50 and grouped ones under their
 * notification_id.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.alnolia.rummy.R;
import com.google.android.gms.iid.InstanceID;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PushGame.class, PlayServicesDevice.class})
public class PushTest {
    private Context app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        PushGame.tokens.clear();
        // NotificationGenerator keeps its manager and groups in statics, which outlive a test's application
        ReflectionHelpers.setStaticField(NotificationGenerator.class, "notificationManager", null);
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(NotificationGenerator.class, "groupedNotificationMap").clear();
        // Runs AsyncTasks on the calling thread, so an image download started by a push completes
        // inside push(), before imagePush stops its server.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The service that the manifest declares for the action, created as Android creates it. */
    private <T extends Service> T service(String action, Intent start) throws Exception {
        // Resolves the service class from the manifest by action within this package, and requires
        // exactly one match.
        List<android.content.pm.ResolveInfo> found = app.getPackageManager()
                .queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(found.get(0).serviceInfo.name);
        // Without an intent the service is only created and its callbacks are called directly;
        // with one, startCommand delivers the intent as Android would.
        return start == null ? Robolectric.buildService(cls).create().get()
                : Robolectric.buildService(cls, start).create().startCommand(0, 1).get();
    }

    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // Cached importance marks the only listed process as out of the foreground. The first test
        // shows that the same push posts nothing until this is set.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    private void push(Bundle data) throws Exception {
        FCMIntentService fcm = service("com.google.firebase.MESSAGING_EVENT", null);
        // The message is built straight from the bundle, as FCM delivers it, and idle() then runs
        // whatever the service posted.
        fcm.onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    // Reads alternating key and value arguments; an odd count throws when the last key has no
    // value.
    private static Bundle message(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    @Test
    public void dataPushInTheBackgroundOpensTheGameFromANotification() throws Exception {
        Bundle data = message("payload", "Your table is ready", "title", "Table 42",
                "action", "alnoliarummy://open?table=42", "otrack", "campaign-7",
                "google.message_id", "m1", "big_style_notification", "true");
        push(data);
        // In the foreground the data push produces no notification.
        assertEquals(0, shadowOf(notifications).size());

        inBackground();
        push(data);
        Notification n = posted(50);
        assertEquals("notifications", n.getChannelId());
        assertEquals("Table 42", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your table is ready", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The tap intent opens AppActivity with the action URL as its data and carries otrack, the
        // message id and a positive otime timestamp.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("alnoliarummy://open?table=42", open.getDataString());
        assertEquals("campaign-7", open.getStringExtra("otrack"));
        assertEquals("m1", open.getStringExtra("google.message_id"));
        assertTrue(open.getLongExtra("otime", 0) > 0);
    }

    @Test
    public void onlyPushesForThisVersionArePosted() throws Exception {
        inBackground();
        // A push whose version field is v2_v3 is dropped, while one with v0_v1 is posted.
        push(message("payload", "old clients only", "version", "v2_v3"));
        assertEquals(0, shadowOf(notifications).size());
        push(message("payload", "for us too", "version", "v0_v1"));
        assertEquals("for us too", posted(50).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void imagePushShowsTheDownloadedPicture() throws Exception {
        Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A local server on an OS-chosen port serves a 64×32 solid red PNG. The image_url is sent
        // percent-encoded, so the push code must decode it before fetching.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/banner.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            inBackground();
            push(message("payload", "Weekend bonus", "image_url",
                    "http%3A%2F%2F127.0.0.1%3A" + server.getAddress().getPort() + "%2Fbanner.png"));
        } finally {
            server.stop(0);
        }
        Notification n = posted(50);
        // With no title in the push, the app name is used, and the picture is the downloaded
        // bitmap at its original size.
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());
        assertEquals(Color.RED, picture.getPixel(3, 3));
    }

    @Test
    public void groupedPushesShareOneNotificationUntilItIsCleared() throws Exception {
        inBackground();
        // Ids 7 and 8 go to separate groups. The two id-7 pushes collapse into one notification at
        // 7 listing both texts, and an id-9 notification also shows the group's first text.
        push(message("payload", "first", "notification_id", "7"));
        push(message("payload", "other group", "notification_id", "8", "otrack", "campaign-8"));
        push(message("payload", "second", "notification_id", "7", "otrack", "campaign-7"));
        Notification group = posted(7);
        assertEquals(app.getString(R.string.app_name), group.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("first", group.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("[first, second]", Arrays.toString(group.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        assertEquals("first", posted(9).extras.getString(Notification.EXTRA_TEXT));
        // Sending group 8's tap intent starts an activity carrying that group's own otrack, not
        // the latest one.
        posted(8).contentIntent.send();
        assertEquals("campaign-8", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("otrack"));

        // The delete intent clears the stored group, so the next id-7 push starts fresh with only
        // its own text.
        group.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        push(message("payload", "third", "notification_id", "7"));
        assertEquals("third", posted(7).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushTokenReachesTheGame() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(host);
        // Clearing Firebase's instances lets getPushToken initialise it again under this test's
        // application. The test then checks the "notifications" channel and the sender id taken
        // from push_sender_id.
        FirebaseApp.clearInstancesForTest();

        GCMHelper.getPushToken();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(notifications.getNotificationChannel("notifications"));
        assertEquals(app.getString(R.string.push_sender_id), FirebaseApp.getInstance().getOptions().getGcmSenderId());

        // Firebase's servers can't be reached: play the service's part when it has a new token
        FCMIntentService fcm = service("com.google.firebase.MESSAGING_EVENT", null);
        // The service hands a new token to GCMHelper.onPushTokenReceived, which the PushGame
        // shadow records, so exactly one token is seen.
        fcm.onNewToken("fcm-token-1");
        assertEquals(Collections.singletonList("fcm-token-1"), PushGame.tokens);
    }

    @Test
    public void gcmMessageBecomesANotification() throws Exception {
        inBackground();
        // A GCM receive intent goes through service start and is posted at 50 with title, text and
        // action from its extras.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "100000000001").putExtra("payload", "Tournament starts")
                .putExtra("title", "Rummy").putExtra("action", "alnoliarummy://open?tournament=3");
        service("com.google.android.c2dm.intent.RECEIVE", received);
        Notification n = posted(50);
        assertEquals("Rummy", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tournament starts", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("alnoliarummy://open?tournament=3", shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void gcmTokenRefreshHandsTheSenderTokenToTheGame() throws Exception {
        // Starting the InstanceID service triggers a token refresh. The expected token is fetched
        // with the same sender id and the "GCM" scope.
        service("com.google.android.gms.iid.InstanceID", new Intent("com.google.android.gms.iid.InstanceID"));
        shadowOf(Looper.getMainLooper()).idle();
        String expected = InstanceID.getInstance(app).getToken(app.getString(R.string.push_sender_id), "GCM");
        assertEquals(Collections.singletonList(expected), PushGame.tokens);
    }
}
