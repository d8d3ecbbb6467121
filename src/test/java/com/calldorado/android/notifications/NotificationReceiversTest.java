package com.calldorado.android.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.calldorado.Calldorado;
import com.calldorado.android.ClientConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/** The re-opt-in, call-reminder and update notification receivers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {
    private static final String SHOW = "com.calldorado.android.intent.NOTIFICATION_SHOW";
    private static final String DISMISS = "com.calldorado.android.intent.NOTIFICATION_DISMISS";
    private final Context app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ComponentName launcher = new ComponentName(app, "and.p2l.Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** As Android delivers the SDK's explicit intent to the one receiver. */
    private void send(Class<?> receiver, Intent intent) {
        try {
            ((android.content.BroadcastReceiver) receiver.newInstance()).onReceive(app, intent.setClass(app, receiver));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void accept(boolean notificationsAllowed) {
        Map<Calldorado.Condition, Boolean> map = new HashMap<>();
        map.put(Calldorado.Condition.EULA, true);
        map.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(app, map);
        Calldorado.saveSetting(app, new com.calldorado.data.Setting(true, true, true, true, true, true, true, true, true, true, true, notificationsAllowed));
    }

    private static String text(Notification n, String key) {
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void reoptinTextDependsOnTheAcceptedConditions() {
        send(ReoptinNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 5));
        Notification n = notifications.getNotification(5);
        assertEquals("Turn caller ID back on in P2L Caller ID", text(n, Notification.EXTRA_TITLE));
        assertEquals("P2L Caller ID can show you who is calling. Tap to turn it on.", text(n, Notification.EXTRA_TEXT));
        assertEquals("Turn on", n.actions[0].title.toString());
        accept(false);
        send(ReoptinNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 6));
        assertNull(notifications.getNotification(6));
        accept(true);
        send(ReoptinNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", "6")); // wrong type: id 0
        assertEquals("Turn back on", notifications.getNotification(0).actions[0].title.toString());
        send(ReoptinNotificationReceiver.class, new Intent(DISMISS).putExtra("notificationId", 5));
        assertEquals(2, notifications.size());
    }

    @Test
    public void callReminderPostsTheSearchAndDismissCancelsIt() {
        accept(true);
        String search = "{\"name\":\"Ann Lee\",\"number\":\"+4512345678\"}";
        send(CallReminderNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 7)
                .putExtra("search", search).putExtra("screenName", "Call reminder"));
        send(CallReminderNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 8)
                .putExtra("search", "{\"formattedNumber\":\"+45 12 34 56 78\"}").putExtra("screenName", "other"));
        assertEquals("Call reminder", text(notifications.getNotification(7), Notification.EXTRA_TITLE));
        assertEquals("Ann Lee +4512345678", text(notifications.getNotification(7), Notification.EXTRA_TEXT));
        assertEquals("Remember to call back", text(notifications.getNotification(8), Notification.EXTRA_TITLE));
        assertEquals("+45 12 34 56 78", text(notifications.getNotification(8), Notification.EXTRA_TEXT));
        assertEquals("+45 12 34 56 78", app.getSharedPreferences("calldorado", 0).getString("search", "").replaceAll(".*\"formattedNumber\":\"([^\"]*)\".*", "$1"));
        send(CallReminderNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 9)
                .putExtra("search", "not json").putExtra("screenName", "Call reminder"));
        assertNull(notifications.getNotification(9));
        send(CallReminderNotificationReceiver.class, new Intent(DISMISS).putExtra("notificationId", 7));
        assertNull(notifications.getNotification(7));
        assertEquals("none:0", app.getSharedPreferences("cdo_notifications", 0).getString("state_7", null));
    }

    @Test
    public void updateIsPostedWhenConditionsAllowOrAreSkipped() {
        send(UpdateNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 3));
        assertNull(notifications.getNotification(3));
        send(UpdateNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 3).putExtra("skipConditions", true));
        assertEquals("See what is new in P2L Caller ID.", text(notifications.getNotification(3), Notification.EXTRA_TEXT));
        accept(true);
        send(UpdateNotificationReceiver.class, new Intent(SHOW).putExtra("notificationId", 4).putExtra("skipConditions", "yes"));
        assertEquals("Caller ID was updated", text(notifications.getNotification(4), Notification.EXTRA_TITLE));
    }
}
