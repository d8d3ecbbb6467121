/*
 * Shows the merged call and message history for one phone number, with date header text on each
 * row. loadInBackground reads the number from a CallEntryObject or SMSObject JSON extra into
 * phoneNumber and, when this is the default SMS app, marks that number's inbox messages as read.
 * The loader polls until phoneNumber is set, then merges rows from a NumberCallProvider for that
 * number with logProvider by date. A ProviderHolder event on the bus switches filterType and
 * reloads the list, and LogAdapter binds each row through a CallHistoryViewHolder.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.holder.ProviderHolder;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.calllog.ProviderBase.CallFilter;
import and.p2l.lib.provider.calllog.MessageMergeProvider;
import and.p2l.lib.provider.calllog.NumberCallProvider;
import and.p2l.lib.ui.helper.CallHistoryViewHolder;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albevex.base.loader.ListCursorLoader;
import com.albevex.base.loader.QueryHelper;
import com.albevex.base.ui.UiLoadTask;
import com.albevex.core.libs.sms.DefaultSmsApp;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.util.DebugLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class RecentLogsFragment extends BaseListFragment {
    /**
     * Merged with the number's rows during a load, and used to read each cursor row back into an
     * entry when binding.
     */
    MessageMergeProvider logProvider;
    /**
     * Filter given to each new NumberCallProvider; it starts as ALL and changes only through
     * onMessage.
     */
    CallFilter filterType;
    /**
     * Null until loadInBackground runs with extras; then it is the parsed number, or "" when
     * neither extra is present or parsing fails.
     */
    Object phoneNumber;


    public RecentLogsFragment() {
        this.logProvider = new MessageMergeProvider();
        this.filterType = CallFilter.ALL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The adapter is created and the controller initialised before super.onCreate runs.
        adapter = new LogAdapter(getActivity());
        controller.init();


        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onItemClick(final int position) {

        adapter.getItem(position);

        controller.listView.setItemChecked(position, true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        final ViewGroup result =
                (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        return result;
    }

    @Override
    public final void loadInBackground(final UiLoadTask.UiData d, final UiLoadTask.UiResult r) {
        super.loadInBackground(d, r);

        // Starts empty, so phoneNumber is still set to "" when neither extra is present or parsing
        // throws; the loader then goes ahead instead of waiting.
        String number = "";
        if (extras != null) {
            try {
                String embedded = extras.getString(
                        "CallEntryObject");
                if (embedded != null) {

                    CallLogEntry call = new CallLogEntry(null);
                    call.parseJson(embedded);
                    number = call.phoneNumber;
                }
                else {
                    embedded = extras.getString(
                            "SMSObject");
                    if (embedded != null) {

                        SmsRecord call = new SmsRecord();
                        call.parseJson(embedded);
                        number = call.phoneNumber;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            phoneNumber = number;

            // As the default SMS app, mark this number's inbox messages as read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    DefaultSmsApp.getInstance().isDefaultSmsApp()) {
                if(phoneNumber != null) {
                    // From KitKat on, only the default SMS app may write to the SMS provider; the
                    // update sets read on every inbox message whose address equals the number
                    // exactly.
                    ContentValues values = new ContentValues();
                    values.put("read", true);
                    ContentResolver cr = getActivity().getContentResolver();
                    cr.update(Uri.parse("content://sms/inbox"), values, "address=?",
                            new String[]{ (String) phoneNumber });
                }

            }
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessage(final ProviderHolder providerHolder) {
        // The filter is compared by identity, so posting the current filter again causes no
        // reload.
        if(this.filterType != providerHolder.provider ) {
            this.filterType = providerHolder.provider;
            reload();
        }
    }

    @Override
    public final boolean shouldRunInBackground() { return false; }

    @Override
    public final int getEmptyMessageId() { return R.string.no_entries_phone_number; }

    @Override
    public final int getEmptyIconId() { return R.drawable.ks_empty_call_log;}

    @Override
    public final int getHeaderOffset() { return 7; }

    @Override
    public Loader<Cursor>onCreateLoader(final int arg0, final Bundle arg1) {

        ListCursorLoader loader = new ListCursorLoader(getActivity(),
                "RecentLogsForNumberListFragment",
                MessageMergeProvider.columns,
                null,
                this.headerPositions,
                getAdPositions()) {

            @Override
            public final void populateMatrixCursor() {

                // Wait until the phone number has been read from the extras.
                int index;
                // Polls every 100 ms while phoneNumber is null, for at most 101 checks, roughly
                // ten seconds; if the number never arrives, index ends at 101 and the load adds no
                // rows.
                for(index = 0; (index <= 100) && (RecentLogsFragment.this.phoneNumber == null); index++) {
                    DebugLog.sleep(100,"RecentLogsForNumberListFragment populateMatrixCursor");
                }
                if(index > 100) return;

                // A new provider is built for each load, so it picks up the current filterType and
                // number.
                final NumberCallProvider entry = new NumberCallProvider(RecentLogsFragment.this.filterType);
                entry.setNumber((String) RecentLogsFragment.this.phoneNumber);
                final ArrayList<String[]> list =
                        QueryHelper.queryMergedRows(true, RecentLogsFragment.this.logProvider,
                                     MessageMergeProvider.byDate, entry, null);

                // The adapter outlives its loads: each load starts its date headers afresh.
                ((StickyHeaderAdapter) RecentLogsFragment.this.adapter).lastDateText = "";
                for (final String[] row : list) {
                    // row[1] holds the row's type and row[3] its date. Only rows of the
                    // NumberCallProvider's type get a timestamp; the rest pass 0 to
                    // formatDateHeader. A non-numeric value makes the parse throw.
                    final int type = Integer.parseInt(
                            row[1]);
                    long time = 0;
                    if (type == entry.getType()) {
                        final String rowDate = row[3];
                        time = Long.parseLong(rowDate);
                    }
                    addRow(row, ((StickyHeaderAdapter)RecentLogsFragment.this.adapter)
                            .formatDateHeader(time));
                }
            }
        };
        return loader;
    }

    public final class LogAdapter extends HeaderCursorAdapter {
        @Override
        public final void bindCustomItem(final View itemView, final Cursor cursor) {

            final Object tag = itemView.getTag();
            // Views without a CallHistoryViewHolder tag are left unbound.
            if(!(tag instanceof CallHistoryViewHolder)) {
                return;
            }
            final CallHistoryViewHolder viewHolder =
                    (CallHistoryViewHolder)tag;
            final RecentLogsFragment cfl = RecentLogsFragment.this;

            viewHolder.setHeaderData(cfl.logProvider.readRow(cursor),
                    cursor.getPosition());

        }

        @Override
        public final Object createViewTag(View itemView) {
            return new CallHistoryViewHolder(itemView);
        }

        @Override
        public final int getCustomLayoutId() { return R.layout.list_item_recent_log_for_number; }

        public LogAdapter(final Context context) {
            super(context);
        }
    }



}
