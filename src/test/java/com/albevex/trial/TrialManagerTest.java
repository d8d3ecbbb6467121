package com.albevex.trial;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.albevex.core.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The themes' trial runs from the stored install time and nothing restarts or extends it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.albevex.trial") // its clock is the test's
public class TrialManagerTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long INSTALL = 1_700_000_000_000L;
    private AppSettings settings;

    @Before
    public void setUp() {
        settings = AppSettings.getInstance();
        settings.preferences = RuntimeEnvironment.getApplication().getSharedPreferences("and.p2l_preferences", 0);
    }

    private long remainingAt(long time) {
        SystemClock.setCurrentTimeMillis(time);
        return TrialManager.getTrialRemainingMs();
    }

    @Test
    public void trialRunsFifteenDaysFromTheInstallTime() {
        settings.putLong("INSTALL_TIME", INSTALL);
        assertEquals(15 * DAY, remainingAt(INSTALL));
        assertEquals(DAY, remainingAt(INSTALL + 14 * DAY));
        assertEquals(0, remainingAt(INSTALL + 15 * DAY));
        assertEquals(0, remainingAt(INSTALL + 40 * DAY));
    }

    @Test
    public void noInstallTimeAndAClockSetBackLeaveNoTrial() {
        assertEquals(0, remainingAt(INSTALL)); // nothing stored: no trial
        settings.putLong("INSTALL_TIME", INSTALL + DAY);
        assertEquals(0, remainingAt(INSTALL + DAY / 2)); // a clock before the install
        settings.putLong("INSTALL_TIME", INSTALL);
        assertEquals(5 * DAY, remainingAt(INSTALL + 10 * DAY));
        // the app saw day 20 (over); the clock set back to day 11 gets no trial. (The test clock
        // only moves on, so the day-20 reading is stored as the app stores it.)
        settings.putLong("TRIAL_LAST_SEEN", INSTALL + 20 * DAY);
        assertEquals(0, remainingAt(INSTALL + 11 * DAY));
        // a new start (the instance again) does not restart it
        TrialManager.getInstance();
        assertEquals(0, remainingAt(INSTALL + 22 * DAY));
    }
}
