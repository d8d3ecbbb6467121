// Stand-in for the caller-ID SDK's missing class AlarmScheduler: schedules the daily stats alarm
// (ACTION_DAILY_ALARM to StatsReceiver) with AlarmManager.
package com.calldorado.analytics.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import com.calldorado.analytics.StatsReceiver;

public class AlarmScheduler {
    public static void schedule(Context context) {
        Intent intent = new Intent("ACTION_DAILY_ALARM").setClass(context, StatsReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pi);
    }
}
