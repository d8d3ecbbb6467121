package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.ui.helper.CallEntryHolder;
import and.p2l.lib.ui.helper.ContactActionsHolder;
import and.carrier.lib.lookup.CallUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albevex.base.ui.BaseFragment;
import com.albevex.base.ui.widget.CustomButton;
import com.albevex.base.ui.widget.IntOption;
import com.albevex.core.libs.sms.SmsRecord;

/**
 * The top of the call entry screen: the number of the host's "CallEntryObject" (a CallLogEntry)
 * or "SMSObject" (an SmsRecord) extra with its name, category, location and operator
 * (CallEntryHolder), and the contact actions for it (ContactActionsHolder: dial, SMS, WhatsApp,
 * show/create/edit contact, block).
 */
public class CallEntryFragment extends BaseFragment {

    CallEntryHolder entryHolder;
    ContactActionsHolder actionsHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_entry, container, false);
        entryHolder = new CallEntryHolder(view, 7, null);
        int colorPrimary = CallUtils.getThemeColor(getActivity(), R.attr.colorPrimary);
        actionsHolder = new ContactActionsHolder(view, 3, getActivity(), null,
                CustomButton.ButtonType.Both, new IntOption(colorPrimary), true);

        Object entry = readEntry(getActivity().getIntent().getExtras());
        if (entry != null) {
            entryHolder.setHeaderData(entry, 0);
            actionsHolder.setHeaderData(entry, -1);
        }
        return view;
    }

    /** The entry the extras carry as JSON, or null when there is none or it cannot be read. */
    static Object readEntry(Bundle extras) {
        if (extras == null) {
            return null;
        }
        try {
            String json = extras.getString("CallEntryObject");
            if (json != null) {
                CallLogEntry call = new CallLogEntry();
                call.parseJson(json);
                return call;
            }
            json = extras.getString("SMSObject");
            if (json != null) {
                SmsRecord sms = new SmsRecord();
                sms.parseJson(json);
                return sms;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
