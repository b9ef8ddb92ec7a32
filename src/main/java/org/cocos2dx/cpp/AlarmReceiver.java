/*
 * When the alarm broadcast arrives, builds a notification whose tap reopens AppActivity and posts
 * it under a fixed id.
 */
package org.cocos2dx.cpp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.alnolia.rummy.R;

/*
 * Receives the alarm that AlarmService sets and posts a notification that brings the game back.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * With a fixed id, each alarm replaces the notification left from the last one instead of
     * adding another.
     */
    private static final int ALARM_NOTIFICATION_ID = 51;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings a running AppActivity to the front and hands it the
        // intent rather than starting a second copy.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // On Android 8 and later the notification appears only if a channel with the id
        // "notifications" exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifications")
                .setSmallIcon(R.drawable.rummy_gray_icon)
                .setAutoCancel(true)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(PendingIntent.getActivity(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(ALARM_NOTIFICATION_ID, builder.build());
    }
}
