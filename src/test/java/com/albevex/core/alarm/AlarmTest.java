package com.albevex.core.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A named alarm set through AlarmManager is delivered to the manifest's BroadcastReceiverAlarm,
 * which runs the entry's handler and sets the alarm again when the entry repeats.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final List<String> fired = new ArrayList<>();

    private class Recording extends BroadcastReceiverAlarm.AlarmEntry {
        Recording(String name, long interval, int requestCode) {
            super(name, interval, requestCode);
        }

        @Override
        public void onAlarm(String name) {
            fired.add(name);
        }
    }

    @Test
    public void firedAlarmRunsItsHandlerAndRepeatingOneIsSetAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        BroadcastReceiverAlarm.schedule(new Recording("hourly", 3600, 7), app, 60);
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, first.type);
        assertEquals(System.currentTimeMillis() + 60_000, first.triggerAtTime, 2_000);
        alarms.fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hourly]", fired.toString());

        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 3_600_000, next.triggerAtTime, 2_000);
        alarms.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hourly, hourly]", fired.toString());

        // A one-off entry runs once and is not set again.
        BroadcastReceiverAlarm.schedule(new Recording("once", 0, 8), app, 5);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hourly, hourly, once]", fired.toString());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
