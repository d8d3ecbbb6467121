/*
 * Shows the screen after a call. The call-entry list comes from a CallEntryFragment's controller.
 * A PlaceholderFragment is added to the bottom container once telephony info is ready, and the
 * action bar gets a custom title that carries the app icon. Menu items open settings or close the
 * screen, and back closes any overlays before it leaves.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.ui.SettingsMainActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.albevex.base.ui.ListController;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.util.AppUtils;

public class AfterCallScreenActivity extends BaseTemplateActivity {

	PlaceholderFragment fragment;

	public AfterCallScreenActivity() {
		// The help wizard is turned off in the constructor, before the base activity's onCreate
		// runs.
		this.showHelpWizard = false;
	}

	@Override
	public final ListController createListController() {
        CallEntryFragment f = new CallEntryFragment();
        return f.listController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom fragment is added only on first creation. After recreation the fragment
        // manager restores it, so the field stays null. If telephony info is not ready, no bottom
        // fragment is added at all.
        if (savedInstanceState == null) {
        	TelephonyInfoCollector info = TelephonyInfoCollector.getInstance();
			if (info.ready) {
        		fragment = new PlaceholderFragment();
        		getSupportFragmentManager().beginTransaction().add(R.id.container_call_entry_bottom, fragment).commit();
        	}
		}
        // The built-in title is hidden and the app name is set as the title. When the layout has a
        // custom title view, the notification icon is drawn to its left with 32 pixels of padding.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            setTitle(AppUtils.getString(R.string.app_name));
            TextView customTitle = (TextView) findViewById(R.id.actionbar_title);
            if (customTitle != null) {
                Drawable logoDrawable = ContextCompat.getDrawable(this, R.drawable.app_notification_icon);
                customTitle.setCompoundDrawablesWithIntrinsicBounds(logoDrawable, null, null, null);
                customTitle.setCompoundDrawablePadding(32);
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_after_call;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final int getMenuResource() {
        return R.menu.after_call;
    }

    @Override
    public void onBackPressed() {
        if (!closeOverlays()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_after_call_settings) {
            startActivity(new Intent(this, SettingsMainActivity.class));
        } else if (id == R.id.menu_close) {
            finish();
        }
        // Both handled items still fall through to the base handler, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
