/*
 * Shows a call list backed by either the full call log or the phone contacts, depending on
 * showAll, and opens the profile tag toolbar on long press. onCreate picks the provider and a
 * matching layout mode, builds the adapter, then runs controller.init and the base setup. The
 * adapter creates rows tagged with a CallEntryHolder and binds each one from the controller's
 * provider. Long-clicking a row forwards a click on its profile picture to the shared
 * ContactTagClickListener.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.calllog.CallLogProvider;
import and.p2l.lib.provider.calllog.ProviderBase.CallFilter;
import and.p2l.lib.provider.calllog.PhoneContactProvider;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.albevex.base.ui.CursorListFragment;

import and.p2l.lib.ui.helper.CallEntryHolder;
import and.p2l.lib.ui.helper.ContactTagClickListener;

public class CallLogFragment extends BaseListFragment {

    /**
     * onCreate reads this to choose the provider, so it must be set before onCreate; left false,
     * it gives the contact list.
     */
    protected boolean showAll;

    ContactTagClickListener profileClickHelper = new ContactTagClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // showAll true gives mode 1 with a CallLogProvider for all calls; false gives mode 2 with
        // a PhoneContactProvider. Every row holder receives this mode.
        int callLogMode = -1;
        if (showAll) {
            callLogMode = 1;
            controller.provider = new CallLogProvider(CallFilter.ALL);
        } else {
            callLogMode = 2;
            controller.provider = new PhoneContactProvider();
        }

        adapter = new CallLogAdapter(getActivity(), showAll, callLogMode);

        controller.init();

        super.onCreate(savedInstanceState);

        profileClickHelper.inflateToolbar(getActivity());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Only rows that have a profile_pic view reach the listener; the long click is consumed
        // either way.
        if (view != null) {
            View v = view.findViewById(R.id.profile_pic);
            if (v != null)
                profileClickHelper.onClick(v);
        }

        return true;
    }

    public final class CallLogAdapter extends CursorListFragment.SectionCursorAdapter {

        private int layoutMode;

        public CallLogAdapter(Context context, boolean showAll, int layoutMode) {
            super(context);
            CallLogFragment.this.showAll = showAll;
            this.layoutMode = layoutMode;
        }

        @Override
        public final View newItemView(Cursor cursor, ViewGroup parent) {
            LayoutInflater layoutInflater = CallLogFragment.this.getActivity()
                    .getLayoutInflater();
            View v = layoutInflater.inflate(R.layout.list_item_call_entry,
                    parent, false);

            // Each new row holds the layout mode and the shared listener. The listener is attached
            // to the picture once here, while bindItemView refreshes the picture's tag on every
            // bind as rows are recycled.
            CallEntryHolder holder = new CallEntryHolder(v, layoutMode, CallLogFragment.this.profileClickHelper);
            v.setTag(holder);
            CallLogFragment.this.profileClickHelper.attachClickListener(holder.profilePic);
            return v;
        }

        @Override
        public final void bindItemView(View view, Cursor cursorCurrent) {
            Object object = view.getTag();
            if (object instanceof CallEntryHolder) {
                CallEntryHolder holder = (CallEntryHolder) object;
                if (holder != null) {
                    // The controller's provider must return a CallLogEntry for each row, or the
                    // cast throws ClassCastException.
                    CallLogEntry entry = (CallLogEntry) CallLogFragment.this.controller.provider.readRow(cursorCurrent);
                    holder.setHeaderData(entry, cursorCurrent.getPosition());
                    ContactTagClickListener.bindTag(holder.profilePic, holder);
                }
            }
        }
    }
}
