package and.p2l.lib.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;

/**
 * Keeps the web fragment so Back can step through page history first.
 */
public class HelpHtmlActivity extends BaseSinglePaneActivity {
	HelpHtmlFragment webFragment = null;
	
	@Override
	protected final Fragment createFragment() {
		webFragment = new HelpHtmlFragment();
		return webFragment;
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		if (webFragment == null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof HelpHtmlFragment) {
					webFragment = (HelpHtmlFragment) f;
					break;
				}
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After recreation createFragment is not called, so webFragment is looked up again in
        // onPostCreate; without a fragment Back falls through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webFragment != null && webFragment.webView != null && webFragment.webView.canGoBack()))
        {
        	webFragment.webView.goBack();

        	return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
