/*
 * Shows the about screen by inflating its layout and filling the version text view with the app's
 * version name, placed into the version string resource through String.format.
 */
package and.callerid.lib.ui;

import and.p2l.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albevex.base.ui.BaseFragment;
import com.albevex.core.util.AppInfo;

public class AboutFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_about, null);

        // The version name becomes the single format argument, so the version resource must hold
        // one placeholder for it; a resource with no placeholder shows its text unchanged.
        String appName = AppInfo.getVersionName(getActivity());
        String version = getActivity().getResources()
                .getString(R.string.version);
        version = String.format(version, appName);
        TextView textView = (TextView) rootView.findViewById(R.id.about_version);
        textView.setText(version);
        return rootView;
    }
}
