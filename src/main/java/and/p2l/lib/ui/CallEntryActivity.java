/*
 * Shows the call entry page and, on a first creation, can add a bottom banner fragment when
 * AdConfig allows after-call banner ads. The extras record whether the screen was opened from a
 * notification. If so, the back press can start RatingDialogActivity before the activity closes.
 */
package and.p2l.lib.ui;

import and.p2l.R;
import and.p2l.lib.ui.helper.calldorado.DynamicReEngagementReceiver;

import android.content.Intent;
import android.os.Bundle;

import ads.AdConfig;

import com.android.billingclient.api.s_2;
import com.albevex.core.ui.RatingDialogActivity;

import flags.FeatureFlags;

import pages.ActivityTabs;
import pages.PageModel;
import pages.ResultState;

import screens.BaseActivity;
import screens.CallEntryBannerFragment;
import screens.CallEntryFragment;

public class CallEntryActivity extends BaseActivity {

    /**
     * True only when the launching extras carry "isNotification" with the exact value "yes"; it is
     * set in onCreate after BaseActivity has filled extras.
     */
    public boolean fromNotification = false;



    @Override
    public final void onBackPressed() {
        // Back presses consumed by BaseActivity never reach the rating check.
        if(handleBackPressed()) {
            // The back button press was handled
        } else {
            if(fromNotification) {
                // show the rating dialog if eligible
                boolean eligible = s_2.r(CallEntryActivity.this, 1);

                // The rating activity is started before super.onBackPressed finishes this one, so
                // it opens on top as this screen closes.
                if(eligible) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(CallEntryActivity.this, RatingDialogActivity.class);
                    startActivity(intent);
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromNotification = this.extras != null && "yes".equals(this.extras.getString("isNotification"));

        // Added only on a first creation because the FragmentManager restores the fragment itself
        // afterwards. After a restore, bottomFragment stays null.
        if (savedInstanceState == null) {
            if (AdConfig.instance.showAfterCallBannerAds) {

                bottomFragment = new CallEntryBannerFragment();

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_call_entry_bottom, bottomFragment)
                        .commit();
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }


    /**
     * Holds the banner fragment added in onCreate, or null when no banner was added.
     */
    public CallEntryBannerFragment bottomFragment;

    @Override
    public final void onTabEvent(ActivityTabs.TabEvent event, ActivityTabs.TabState state) {
        super.onTabEvent(event, state);

        // Assumes every tab event reaching this activity is a ResultStateSuccess; any other event
        // type would throw ClassCastException here.
        ResultState.ResultStateSuccess success = (ResultState.ResultStateSuccess)event;
        if(success.data == null) {
            if (FeatureFlags.isEnabled("afterCallScreen1CallDorado")) {
                int reEngagementCode = DynamicReEngagementReceiver.reEngagementCode;
                if(this.extras != null) {
                    String reenagementfieldlocation = this.extras.getString("reEngagementFieldLocation");

                    if(reenagementfieldlocation != null) {
                        reenagementfieldlocation.equals("yes");
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int getMenuResource() {
        return R.menu.filter;
    }

    @Override
    public final PageModel getFragmentFactory() {
        return new CallEntryFragment().pagerModel;
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


}
