package com.albevex.ads;

import android.content.Context;

import com.albevex.core.util.AppSettings;

/**
 * The app's licence (also called Licensing by AdManager): the unlocks the user holds, 1 for the
 * premium in-app purchase and 2 for an unlock code, kept in the settings. With AdManager's policy
 * AS_PER_LICENSING a held unlock hides the ads.
 */
public final class AdPolicy {
    private static final AdPolicy instance = new AdPolicy();

    public static AdPolicy getInstance() {
        return instance;
    }

    private AdPolicy() {
    }

    /** Nothing to prepare: every check reads the settings. */
    public void setup(Context context) {
    }

    public boolean hasUnlock(int type) {
        return AppSettings.getInstance().getBoolean("UNLOCKED_" + type);
    }

    public void setUnlocked(int type) {
        AppSettings.getInstance().putBoolean("UNLOCKED_" + type, true);
    }

    public boolean isLicensed() {
        return hasUnlock(1) || hasUnlock(2);
    }

    public boolean shouldHideAds() {
        return !AdManager.INSTANCE.shouldShowAds();
    }
}
