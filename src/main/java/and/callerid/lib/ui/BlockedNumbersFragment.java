package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.provider.calllog.NumberProvider;
import and.p2l.lib.ui.helper.CallEntryHolder;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albevex.base.loader.ListCursorLoader;
import com.albevex.base.loader.LoaderQueries;
import com.albevex.base.ui.CursorListFragment;

/**
 * BlockedActivity's first tab: the blocked numbers, each row with its delete button (shown in
 * delete mode), which BlockedActivity.onClickEvent unblocks by the row's number.
 */
public class BlockedNumbersFragment extends BaseListFragment {

    final NumberProvider numbersProvider = new NumberProvider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        adapter = new BlockedNumbersAdapter(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getEmptyMessageId() {
        return R.string.no_entries_blocked_numbers;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        adapter = new BlockedNumbersAdapter(getActivity());
        return new ListCursorLoader(getActivity(), "BlockedNumbersFragment",
                numbersProvider.projection, null, null, getAdPositions()) {
            @Override
            public final void populateMatrixCursor() {
                for (String[] row : LoaderQueries.readRows(false, null, null, numbersProvider)) {
                    addRow(row, null);
                }
            }
        };
    }

    public final class BlockedNumbersAdapter extends CursorListFragment.HeaderCursorAdapter {

        public BlockedNumbersAdapter(Context context) {
            super(context);
        }

        @Override
        public final void bindCustomItem(View view, Cursor cursor) {
            ((TextView) view.findViewById(R.id.number)).setText((String) numbersProvider.readRow(cursor));
            view.findViewById(R.id.btn_delete_row).setVisibility(CallEntryHolder.deleteMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public final Object createViewTag(View view) {
            return view;
        }

        @Override
        public final int getCustomLayoutId() {
            return R.layout.list_item_blocked_number;
        }
    }
}
