/*
 * Single-pane screen that supplies a new ContactUsFragment as its content; its onPostCreate adds
 * nothing.
 */
package and.p2l.lib.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class ContactUsActivity extends BaseSinglePaneActivity {

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected final Fragment createFragment() {
		return new ContactUsFragment();
	}
}
