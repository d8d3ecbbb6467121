package com.albevex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import and.p2l.LicenseConfig;
import and.p2l.R;
import and.p2l.lib.ads.BannerManager;
import and.p2l.lib.ads.BannerState;

import com.albevex.core.CountLimitRule;
import com.albevex.core.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence: ads and the banner show until the user holds an unlock, then they are hidden. */
@RunWith(RobolectricTestRunner.class)
public class AdPolicyTest {

    @Test
    public void anUnlockHidesTheAdsAndTheBanner() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppSettings.getInstance().preferences = activity.getSharedPreferences("ads-test", 0);
        LinearLayout container = new LinearLayout(activity);
        container.setId(R.id.viewpager_banner_container);
        activity.setContentView(container);
        BannerState.getInstance().selectedIndex = R.id.viewpager_banner_container;
        BannerState.getInstance().pendingIndex = R.layout.banner_ad_actions;

        AdManager.INSTANCE.initialize(activity, LicenseConfig.LICENSE_TYPE, new CountLimitRule("INTERSTITIAL_COUNT"));
        assertFalse(AdPolicy.getInstance().shouldHideAds());
        BannerManager.shouldShowBanner(activity);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, ((ViewGroup) container.getChildAt(0)).getChildCount());

        AdPolicy.getInstance().setUnlocked(2);
        assertTrue(AdPolicy.getInstance().hasUnlock(2));
        assertFalse(AdPolicy.getInstance().hasUnlock(1));
        assertTrue(AdPolicy.getInstance().shouldHideAds());
        BannerManager.shouldShowBanner(activity);
        assertEquals(View.GONE, container.getVisibility());
    }
}
