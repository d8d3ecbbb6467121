/*
 * Lists blocked entries of one kind, chosen by the BlockedLogsType argument, under date section
 * headers. onCreate builds a HistoryProvider for that kind and the adapter before the controller
 * and base setup run. onCreateLoader reads every provider row into a matrix cursor, each row
 * tagged with a formatted date header, and the adapter's holders bind rows read back through the
 * same provider. The type value also picks the header offset and the empty message.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.provider.calllog.HistoryProvider;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.albevex.base.loader.LoaderQueries;
import com.albevex.base.loader.ListCursorLoader;
import com.albevex.base.ui.CursorListFragment;

import and.p2l.lib.ui.helper.CallEntryHolder;

public class BlockedLogsFragment extends BaseListFragment {

    /**
     * Read from the arguments in onCreate. The value 14 selects the call variants of the header
     * offset (14) and the empty message; any other value selects offset 15 and the SMS message.
     */
    int blockedLogsType;

    HistoryProvider logsProvider;

    @Override
    public final int getHeaderOffset() {
        if (blockedLogsType == 14) {
            return 14;
        }
        return 15;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must be present, or args is null and the next call throws; a missing
        // BlockedLogsType key reads as 0, which takes the non-14 branch.
        Bundle args = getArguments();

        blockedLogsType = args.getInt("BlockedLogsType");

        logsProvider = new HistoryProvider(blockedLogsType);
        adapter = new BlockedLogsAdapter(getActivity());

        // The provider and adapter are assigned before controller.init and super.onCreate so that
        // both are set when setup runs.
        controller.init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getEmptyMessageId() {
        int id;
        if (blockedLogsType == 14) {
            id = R.string.no_entries_blocked_logs_call;
        } else {
            id = R.string.no_entries_blocked_logs_sms;
        }
        return id;
    }

    @Override
    public final int getEmptyIconId() {
        return blockedLogsType == 14 ?
                R.drawable.ks_empty_blocked_call_log :
                R.drawable.ks_empty_blocked_call_log;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each loader creates a fresh adapter and sets it on the list, replacing the one made in
        // onCreate.
        adapter = new BlockedLogsAdapter(getActivity());
        controller.listView.setAdapter(adapter);
        return new ListCursorLoader(getActivity(), "BlockedLogsListFragment",
                logsProvider.projection, null, null, getAdPositions()) {
            @Override
            public final void populateMatrixCursor() {
                // column 2 holds the entry date used for the section header
                for (String[] contactInfo : LoaderQueries.readRows(false,
                        null, null, BlockedLogsFragment.this.logsProvider)) {
                    // Column 2 must parse as a long; a non-numeric value throws
                    // NumberFormatException inside the loader.
                    long date = Long.parseLong(contactInfo[2]);
                    addRow(contactInfo,
                            ((CursorListFragment.StickyHeaderAdapter) BlockedLogsFragment.this.adapter)
                                    .formatDateHeader(date));
                }
            }
        };
    }

    public final class BlockedLogsAdapter extends CursorListFragment.HeaderCursorAdapter {

        public BlockedLogsAdapter(Context context) {
            super(context);
        }

        @Override
        public final Object createViewTag(View view) {
            // Each row view gets a CallEntryHolder built with mode 6 and no click listener;
            // bindCustomItem finds it again through the view tag.
            CallEntryHolder holder = new CallEntryHolder(view, 6, null);
            return holder;
        }

        @Override
        public final void bindCustomItem(View view, Cursor cursor) {
            Object object = view.getTag();
            if (object instanceof CallEntryHolder) {
                CallEntryHolder holder = (CallEntryHolder) object;
                // Rows whose tag isn't a CallEntryHolder are left unbound.
                holder.setHeaderData(BlockedLogsFragment.this.logsProvider.readRow(cursor), cursor.getPosition());
            }
        }

        @Override
        public final int getCustomLayoutId() {
            return R.layout.list_item_call_or_sms_entry;
        }
    }
}
