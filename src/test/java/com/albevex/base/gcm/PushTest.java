package com.albevex.base.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.albevex.core.util.AppNotifier;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.NotificationManager2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message arrives from the push service, becomes the RECEIVE broadcast, and the
 * manifest's push receiver posts its notification or opens its target.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, new AppNotifier());
        NotificationManager2.init(app, new String[] {".APP_UPDATES"}, new String[] {"APP UPDATES"});
        notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    private void deliver(String data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("albevex_data", data);
        Robolectric.buildIntentService(GcmIntentService.class).create().get().onHandleIntent(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUpdatePushForANewerVersionIsShownAndAnIgnoredOneIsNot() throws Exception {
        deliver(new JSONObject().put("title", "Update").put("alert", "Version 2 is out")
                .put("action", "openMarketApp").put("packageName", app.getPackageName())
                .put("latestVersionCode", "179").toString());
        Notification shown = shadowOf(notifications).getNotification(100);
        assertNotNull(shown);
        assertEquals("Update", shadowOf(shown).getContentTitle().toString());
        assertEquals("Version 2 is out", shadowOf(shown).getContentText().toString());

        notifications.cancelAll();
        // no action: a plain launch push is ignored by the custom receiver
        deliver(new JSONObject().put("title", "Hello").toString());
        assertNull(shadowOf(notifications).getNotification(100));
    }

    @Test
    public void openingAPushStartsItsActivityOrTheStore() throws Exception {
        JSONObject openStore = new JSONObject().put("action", "openMarketApp").put("packageName", "com.example.other");
        app.sendBroadcast(new Intent("com.albevex.push.intent.OPEN").setPackage(app.getPackageName())
                .putExtra("com.albevex.Data", openStore.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.other"), started.getData());

        assertEquals(false, PushActionHandler.handlePushAction(app,
                new JSONObject().put("action", "openActivity").put("activityName", "no.such.Activity"), true));
    }
}
