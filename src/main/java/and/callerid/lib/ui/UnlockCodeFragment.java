/*
 * Checks a typed unlock code against one derived from the device identifier and, on a match,
 * unlocks level 2 in the ad policy. onCreateView inflates the form and registers the fragment as
 * the code field's text watcher. afterTextChanged then rebuilds the expected code after every edit
 * and compares it with the field's whole text. A match also logs an analytics event with the
 * device id and opens home with a toast.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.carrier.lib.lookup.CallUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.albevex.ads.AdPolicy;
import com.albevex.base.ui.BaseFragment;
import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.util.DebugLog;
import com.albevex.core.util.ValidationStore;

public class UnlockCodeFragment extends BaseFragment implements
        TextWatcher {

    ViewGroup rootView;

    private EditText codeEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_unlock_premium, null);

        codeEditText = (EditText) rootView
                .findViewById(R.id.unlock_premium_unlock_code_edit);

        codeEditText.addTextChangedListener(this);

        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = codeEditText.getText().toString();

        String deviceId = DebugLog.getDeviceIdentifier(getActivity());

        String[] unlockCodes;
        try {
            // buildKeyParts supplies the two device codes used below; a runtime failure ends the
            // check with nothing unlocked.
            unlockCodes = ValidationStore.buildKeyParts("UNLOCK_CODE", deviceId);
        } catch (RuntimeException e) {
            // the codes are keyed by the app's cipher; without its keys no code can match
            return;
        }
        if (unlockCodes[0] == null || unlockCodes[1] == null) {
            return;
        }

        // the expected code is built from a slice of each of the two device codes
        String c1 = unlockCodes[0].substring(4, 9);
        String c2 = unlockCodes[1].substring(4, 9);
        // Each slice is characters 4 through 8 of its code, five characters each, so the expected
        // code is ten characters long; either code shorter than 9 characters makes substring
        // throw.
        String finalCode = c1 + c2;

        // The comparison is exact and case-sensitive, and it runs on every keystroke, so a match
        // happens only once all ten characters are typed.
        if (code.equals(finalCode)) {
            AdPolicy.getInstance().setUnlocked(2);

            deviceId = DebugLog.getDeviceIdentifier(getActivity());

            AnalyticsManager.getInstance().logEvent("UnlockCode", "device",
                    deviceId);

            CallUtils.showToastAndOpenHome(getActivity(), "Applying new Settings", null);
        }
    }
}
