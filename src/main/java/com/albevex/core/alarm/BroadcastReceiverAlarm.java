/*
 * Keeps named alarm entries in a static map and sets one-shot RTC_WAKEUP alarms. Each alarm
 * delivers an ALARM broadcast back to this receiver, carrying the entry name as an extra.
 * onReceive looks up the name, calls the entry's onAlarm, and sets the next alarm when the entry
 * has a non-zero interval. The map lives only in process memory, so an alarm that arrives after
 * the process restarts finds no entry and is ignored.
 */
package com.albevex.core.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Schedules named alarms that are delivered back to this receiver.
 * Entries with a non-zero interval are scheduled again after they fire.
 */
public class BroadcastReceiverAlarm extends BroadcastReceiver {
	private static final HashMap<String, AlarmEntry> alarmsByName = new HashMap<>(5, 1);

	public static class AlarmEntry {
		long intervalSeconds = 0;
		int requestCode = 0;
		String name;

        public AlarmEntry(String name, long intervalSeconds, int requestCode) {
			this.name = name;
			this.intervalSeconds = intervalSeconds;
			this.requestCode = requestCode;
		}
        
        public void onAlarm(String name) { }
    }

    public BroadcastReceiverAlarm() {
    }
    
    public static void schedule(AlarmEntry entry, Context context, long delay)
    {
		// A new entry replaces any entry with the same name. A delay of zero or less registers the
		// entry without setting an alarm.
		alarmsByName.put(entry.name, entry);

		if (delay > 0) {
			setAlarm(context, entry.name, delay, entry.requestCode);
		}
    }

	private static void setAlarm(Context context, String name, long delay, int requestCode)
	{
		Calendar cal = Calendar.getInstance();
		// The delay is in seconds, so 60 becomes 60000 ms. The int cast limits it to 2,147,483,647
		// ms, about 24 days.
		cal.add(Calendar.MILLISECOND, (int)TimeUnit.SECONDS.toMillis(delay));
		
		Intent myIntent = new Intent(context, BroadcastReceiverAlarm.class);
		myIntent.setAction("ALARM");
		myIntent.putExtra("alarm_message", name);
		
		// The intent has the same component and action every time, so entries that share a
		// requestCode share one PendingIntent. Setting one alarm replaces the other's alarm and
		// its name extra.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
        	// A broadcast without extras throws here, the catch below handles it, and the alarm is
        	// dropped.
        	String name = intent.getExtras().getString("alarm_message");
        	Timber.d("BroadcastReceiverAlarm : " + name);
        	
        	AlarmEntry entry = alarmsByName.get(name);
        	if (entry != null) {
        		entry.onAlarm(name);

        		// repeat the schedule if needed
        		if (entry.intervalSeconds != 0) {
        			setAlarm(context, name, entry.intervalSeconds, entry.requestCode);
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    
}
