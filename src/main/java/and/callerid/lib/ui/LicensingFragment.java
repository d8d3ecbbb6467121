package and.callerid.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.albevex.ads.AdPolicy;

/**
 * The licensing page of debug builds: shows which unlocks the licence holds (1 premium purchase,
 * 2 unlock code).
 */
public class LicensingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdPolicy policy = AdPolicy.getInstance();
        TextView view = new TextView(getActivity());
        view.setText("Licensed: " + policy.isLicensed() + "\nPremium: " + policy.hasUnlock(1) + "\nUnlock code: " + policy.hasUnlock(2));
        return view;
    }
}
