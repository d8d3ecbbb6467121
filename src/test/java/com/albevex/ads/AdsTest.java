package com.albevex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.albevex.ads.appbrain.BannerHelper;
import com.albevex.ads.appbrain.InterstitialManager;
import com.albevex.billing.helper.BillingHelper;
import com.albevex.core.CountLimitRule;
import com.albevex.core.util.AppSettings;
import com.appbrain.AppBrainBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * AdManager's policy decides on ads (ALWAYS, NEVER, AS_PER_LICENSING with the licence), the
 * interstitial is asked for every Nth event of its CountLimitRule, BannerHelper adds the banner
 * only when ads show, and the billing setup (the store answers "unpaid") leaves premium locked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private AppCompatActivity activity;
    private CountLimitRule rule;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppSettings.getInstance().preferences = activity.getSharedPreferences("ads", 0);
    }

    /** AdManager takes its policy once per process; each case starts it afresh. */
    private void start(AdManager.AdPolicy policy) throws Exception {
        Field initialized = AdManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        rule = new CountLimitRule("TEST_INTERSTITIAL_COUNT");
        rule.threshold = 3;
        AdManager.INSTANCE.initialize(activity, policy, rule);
    }

    private int interstitialsAfter(int events) {
        for (int i = 0; i < events; i++) {
            InterstitialManager.INSTANCE.showIfReady(activity);
        }
        return InterstitialManager.INSTANCE.getInterstitial().showRequests;
    }

    private int bannersAdded() {
        LinearLayout layout = new LinearLayout(activity);
        BannerHelper.INSTANCE.addBanner(activity, layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            assertTrue(layout.getChildAt(i) instanceof AppBrainBanner);
        }
        return layout.getChildCount();
    }

    @Test
    public void policyDecidesOnAdsBannerAndInterstitial() throws Exception {
        start(AdManager.AdPolicy.ALWAYS);
        AdPolicy.getInstance().setUnlocked(2);
        assertTrue(AdManager.INSTANCE.shouldShowAds());
        assertEquals(1, bannersAdded());
        // The stored count starts at 3: the first event passes, then every 3rd.
        assertEquals(4, interstitialsAfter(10));

        start(AdManager.AdPolicy.NEVER);
        assertFalse(AdManager.INSTANCE.shouldShowAds());
        assertEquals(0, bannersAdded());
        assertEquals(0, interstitialsAfter(10));

        start(AdManager.AdPolicy.AS_PER_LICENSING);
        assertFalse(AdManager.INSTANCE.shouldShowAds());
        AppSettings.getInstance().remove2("UNLOCKED_2");
        assertTrue(AdManager.INSTANCE.shouldShowAds());
        assertEquals(1, bannersAdded());
    }

    @Test
    public void billingSetupLeavesPremiumLocked() throws Exception {
        start(AdManager.AdPolicy.AS_PER_LICENSING);
        // A premium unlock stored earlier is dropped when the store holds no such purchase.
        AdPolicy.getInstance().setUnlocked(1);
        BillingHelper billing = new BillingHelper(activity);
        billing.startSetup();
        for (int i = 0; i < 50 && AdPolicy.getInstance().hasUnlock(1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(billing.setupComplete);
        assertFalse(billing.isPremium);
        assertFalse(AdPolicy.getInstance().hasUnlock(1));
        assertTrue(AdManager.INSTANCE.shouldShowAds());
    }
}
