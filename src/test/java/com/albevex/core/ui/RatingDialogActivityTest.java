package com.albevex.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.app.CallNotifier;
import and.p2l.lib.app.RemoteConfigSettings;

import com.albevex.core.CoreApplication;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.StoreLauncher;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

/**
 * The rating dialog opens when enough usage points have gone by since its last prompt, each
 * choice is stored and decides the next prompt; enough points raise the rate-us notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // the number stores are static
public class RatingDialogActivityTest {
    private Application app;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SystemProviders.start("in");
        // as the app's start sets them: notifier, channels, store name, remote config
        AppUtils.init(app, new CallNotifier());
        NotificationManager2.init(app, CallNotifier.NotificationChannels.channelIds, CallNotifier.NotificationChannels.channelNames);
        StoreLauncher.storeName = "androidMarket";
        FirebaseApp.initializeApp(app);
        Constructor<RemoteConfigSettings> config = RemoteConfigSettings.class.getDeclaredConstructor();
        config.setAccessible(true);
        config.newInstance();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** At these usage points, if the dialog is due, it opens and the button is pressed. */
    private boolean promptAt(int points, int button) {
        AppSettings.getInstance().putInt("USAGE_POINTS", points);
        if (!RatingDialogActivity.launchIfDue(screen)) return false;
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, RatingDialogActivity.class), next.getComponent());
        RatingDialogActivity rating = Robolectric.buildActivity(RatingDialogActivity.class, next).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rating.isFinishing());
        return true;
    }

    @Test
    public void eachChoiceIsStoredAndDecidesTheNextPrompt() {
        assertFalse(promptAt(49, AlertDialog.BUTTON_NEUTRAL));
        assertTrue(promptAt(60, AlertDialog.BUTTON_NEUTRAL));
        assertEquals("remind_later", AppSettings.getInstance().getString("RATINGS_DIALOG_STATUS"));
        assertFalse(promptAt(100, AlertDialog.BUTTON_NEUTRAL));

        assertTrue(promptAt(110, AlertDialog.BUTTON_POSITIVE));
        assertEquals("already_rated", AppSettings.getInstance().getString("RATINGS_DIALOG_STATUS"));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(promptAt(1000, AlertDialog.BUTTON_NEUTRAL));

        AppSettings.getInstance().save("RATINGS_DIALOG_STATUS", "remind_later", 4);
        assertTrue(promptAt(1100, AlertDialog.BUTTON_NEGATIVE));
        assertEquals("never", AppSettings.getInstance().getString("RATINGS_DIALOG_STATUS"));
        assertFalse(promptAt(5000, AlertDialog.BUTTON_NEUTRAL));
    }

    @Test
    public void enoughUsagePointsRaiseTheRateUsNotification() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        CoreApplication.addUsagePoints(70); // on a thread of its own
        for (int i = 0; i < 100 && AppSettings.getInstance().getInt("USAGE_POINTS") < 70; i++) Thread.sleep(20);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        CoreApplication.addUsagePoints(10);
        for (int i = 0; i < 100 && AppSettings.getInstance().getInt("RATINGS_NOTIFIED_LAST_PROMPT") == 0; i++) Thread.sleep(20);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(app.getString(R.string.rateus_utils_title),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        assertEquals(80, AppSettings.getInstance().getInt("RATINGS_NOTIFIED_LAST_PROMPT"));
    }
}
