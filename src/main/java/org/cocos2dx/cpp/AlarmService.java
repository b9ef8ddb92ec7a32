/*
 * Schedules a single wake-up broadcast to AlarmReceiver 30 seconds after each startAlarm call,
 * reusing the one PendingIntent built at construction.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmService {

    private Context context;
    private PendingIntent mAlarmSender;

    public AlarmService(Context context, AppActivity appActivity) {
        this.context = context;
        Intent intent = new Intent(appActivity, AlarmReceiver.class);
        mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    public void startAlarm() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, 30);
        long firstTime = c.getTimeInMillis();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time, and scheduling again with the same
        // PendingIntent replaces the pending alarm.
        am.set(AlarmManager.RTC_WAKEUP, firstTime, mAlarmSender);
    }
}
