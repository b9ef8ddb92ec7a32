/*
 * Checks that, with no Play services on the Robolectric device, asking for a push token shows one
 * dialog, and that a later device check fails without showing a second one.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Robolectric's device, like some phones, has no Google Play services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushGame.class)
public class NoPlayServicesTest {
    @Test
    public void theGameAsksOnceForPlayServicesAndFetchesNoToken() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(host);

        GCMHelper.getPushToken();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts every dialog shown since the test began, so the count still being 1 after
        // checkDevice proves that call added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertFalse(GCMHelper.checkDevice(host));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The failed check leaves this notification channel uncreated.
        assertNull(host.getSystemService(NotificationManager.class).getNotificationChannel("notifications"));
        assertTrue(PushGame.tokens.isEmpty());
    }
}
