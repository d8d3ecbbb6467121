/*
 * Shows a call entry page after a call, with navigation turned off. It can add a banner fragment
 * at the bottom when AdConfig allows after-call banner ads. It brands the action bar with the app
 * name and icon, and its menu offers a settings screen or closing the activity.
 */
package and.p2l.lib.ui;

import and.p2l.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ads.AdConfig;

import pages.PageModel;

import screens.AfterCallBannerFragment;
import screens.BaseActivity;
import screens.CallEntryFragment;

import utils.ResourceHelper;

public class AfterCallScreenActivity extends BaseActivity {

    /**
     * Set only when the banner is added on a first creation. It stays null when ads are off or
     * after the activity is recreated.
     */
    public AfterCallBannerFragment entryFragment;

    public AfterCallScreenActivity() {
        // Set in the constructor so the flag is already in place when BaseActivity's onCreate
        // runs.
        navigationEnabled = false;
    }

    @Override
    public final void onBackPressed() {
        // BaseActivity gets the first chance to consume the back press. The default back handling
        // runs only when it returns false.
        if(handleBackPressed()) {
            // The back button press was handled
        } else {
           super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The FragmentManager restores added fragments itself on recreation, so the banner is
        // added only on a first creation to avoid a second copy in the container.
        if (savedInstanceState == null) {
            if (AdConfig.instance.showAfterCallBannerAds) {
                entryFragment = new AfterCallBannerFragment();

                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_call_entry_bottom, entryFragment)
                        .commit();
            }
        }


        if (getSupportActionBar() != null){
            getSupportActionBar().r(false);
            setActionBarTitle(ResourceHelper.getString(R.string.app_name));
            TextView tvTitle = (TextView) findViewById(R.id.actionbar_title);
            if (tvTitle != null) {
                // The app notification icon goes to the left of the title text, 32 pixels away
                // from it.
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(this, R.drawable.app_notification_icon), null, null, null);
                tvTitle.setCompoundDrawablePadding(32);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Neither branch consumes the event. Both still fall through to BaseActivity's handler,
        // which decides the return value.
        if(id == R.id.menu_after_call_settings) {
            startActivity(new Intent(this, SettingsMainActivity.class));
        } else if(id == R.id.menu_close) {

            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final int getMenuResource() {
        return R.menu.after_call;
    }

    @Override
    public final PageModel getFragmentFactory() {
        return new CallEntryFragment().pagerModel;
    }
}
