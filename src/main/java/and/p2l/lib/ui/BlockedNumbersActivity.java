/*
 * Single-pane screen that supplies a new BlockedNumbersFragment as its content; onPostCreate only
 * calls the base version.
 */
package and.p2l.lib.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import and.callerid.lib.ui.BlockedNumbersFragment;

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
