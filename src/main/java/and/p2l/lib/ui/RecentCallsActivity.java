/*
 * BaseSinglePaneActivity calls createFragment only when there is no saved state, so after
 * recreation the restored fragment is reused instead of a new one.
 */
package and.p2l.lib.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import and.callerid.lib.ui.RecentLogsFragment2;

/**
 * Single-pane screen whose content is RecentLogsFragment2 (the recent calls).
 */
public class RecentCallsActivity extends BaseSinglePaneActivity {

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected final Fragment createFragment() {
		return new RecentLogsFragment2();
	}
}
