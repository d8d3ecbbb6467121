package and.p2l.lib.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * HelpHtmlActivity's content: a web view showing the page its launch intent names (the "_uri"
 * argument BaseActivity.bundleFromIntent makes of the intent's data).
 */
public class HelpHtmlFragment extends Fragment {
	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("_uri");
		if (uri != null)
			webView.loadUrl(uri.toString());
		return webView;
	}
}
