/*
 * Runs GCMIntentService directly with two intents. A message intent's payload must become a
 * notification that opens SplashActivity. A registration intent's id must appear as the last
 * message sent to the app's game server, as "gcm_register" followed by the id.
 */
package com.alnolia.rummy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnolia.rummy.activities.SplashActivity;
import com.alnolia.server.GameServer;
import com.google.android.gcm.GCMBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    @Test
    public void pushShowsANotificationAndRegistrationReachesTheServer() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("payload", "Your table is ready");
        // The service is only created; both intents are handed straight to onHandleIntent, so they
        // run on the test thread.
        GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, push).create().get();
        service.onHandleIntent(push);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is expected under notification id 0.
        Notification shown = shadowOf(nm).getNotification(0);
        assertEquals("Your table is ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onHandleIntent(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-42"));
        // Only the last sent message is compared, so any earlier messages from app startup do not
        // matter.
        List<GameServer.Message> sent = MainApp.instance.getServer().getSent();
        assertEquals("gcm_register reg-42", sent.get(sent.size() - 1).text);
    }
}
