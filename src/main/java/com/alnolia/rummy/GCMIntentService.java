/*
 * Receives GCM push messages and turns each message's payload text into a system notification that
 * opens the splash screen when tapped. New registration ids are handed to GcmRegistrar, and error
 * and unregister callbacks do nothing. Every notification is posted with id 0, so a newer message
 * replaces the one already shown instead of stacking.
 */
package com.alnolia.rummy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.alnolia.rummy.activities.SplashActivity;
import com.alnolia.util.GcmRegistrar;
import com.alnolia.util.Logger;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Logger.info("GCMIntentService", "Message received");
		// getExtras() is dereferenced directly, and the text shown is whatever string is stored
		// under "payload".
		showNotification(context, intent.getExtras().getString("payload"));
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		GcmRegistrar.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	private static void showNotification(Context context, String message) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent i = new Intent(context, SplashActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 is the same for every message, so all notifications share one pending
		// intent. FLAG_IMMUTABLE keeps the system from altering the wrapped intent.
		PendingIntent intent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);

		// Notification channels exist only from API 26 on. Creating the same "push" id again on
		// each message does not add a second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push",
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context, "push")
				.setSmallIcon(R.drawable.icon_rummy)
				.setContentTitle(context.getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(message))
				.setContentText(message);

		notificationBuilder.setContentIntent(intent);
		notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
		Notification n = notificationBuilder.build();
		// Auto-cancel removes the notification once the user taps it.
		n.flags|= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 makes each new push overwrite the previous notification.
		nm.notify(0, n);
	}


}
