package com.albevex.trial;

import com.albevex.core.util.AppSettings;

/**
 * The premium themes' trial (ThemeManager): it runs for TRIAL_PERIOD_MS from the install time the
 * app stores at its first run (INSTALL_TIME). Nothing restarts or extends it: with no install time
 * stored, or a clock set back before the latest time seen, no trial is left.
 */
public final class TrialManager {

    public static final long TRIAL_PERIOD_MS = 15L * 24 * 60 * 60 * 1000;

    private static final TrialManager instance = new TrialManager();

    private TrialManager() {
    }

    public static TrialManager getInstance() {
        return instance;
    }

    /**
     * Milliseconds of trial left, 0 once it is over.
     */
    public static synchronized long getTrialRemainingMs() {
        AppSettings settings = AppSettings.getInstance();
        long installTime = settings.getLong("INSTALL_TIME");
        long now = System.currentTimeMillis();
        long lastSeen = settings.getLong("TRIAL_LAST_SEEN");
        if (installTime <= 0 || now < installTime || now < lastSeen) {
            return 0;
        }
        settings.putLong("TRIAL_LAST_SEEN", now);
        return Math.max(0, installTime + TRIAL_PERIOD_MS - now);
    }
}
