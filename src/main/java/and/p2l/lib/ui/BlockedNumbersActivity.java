package and.p2l.lib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Single-pane screen whose content is BlockedNumbersFragment.
 */
public class BlockedNumbersActivity extends BaseSinglePaneActivity {
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected final Fragment createFragment() {
		return new BlockedNumbersFragment();
	}
}
