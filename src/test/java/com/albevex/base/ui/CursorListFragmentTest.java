package com.albevex.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albevex.base.R;
import com.albevex.base.events.RefreshListsEvent;
import com.albevex.base.loader.ListCursorLoader;
import com.albevex.core.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A CursorListFragment in a host: rows under sticky date headers, reload on RefreshListsEvent, filter. */
@RunWith(RobolectricTestRunner.class)
public class CursorListFragmentTest {
    static final long DAY = 24L * 60 * 60 * 1000;
    static final List<String[]> rows = new ArrayList<>();

    /** Calls by name and date; the loader puts a date header before each new day. */
    public static class CallsFragment extends CursorListFragment {
        public CallsFragment() {
            controller.query = new ListController.ListQuery(new String[]{"name", "date"}) {
                @Override
                public List<String[]> readRows(String filter) {
                    List<String[]> out = new ArrayList<>();
                    for (String[] row : rows) {
                        if (filter == null || row[0].contains(filter)) out.add(row);
                    }
                    return out;
                }
            };
        }

        @Override
        public void onCreate(Bundle state) {
            adapter = new HeaderCursorAdapter(getActivity()) {
                @Override
                public int getCustomLayoutId() {
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                public Object createViewTag(View view) {
                    return view.findViewById(android.R.id.text1);
                }

                @Override
                public void bindCustomItem(View view, Cursor cursor) {
                    ((TextView) view.getTag()).setText(cursor.getString(0));
                }
            };
            super.onCreate(state);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new ListCursorLoader(getActivity(), "calls", controller.query.getSource(), controller.query, null, adPositions) {
                @Override
                public void populateMatrixCursor() {
                    for (String[] row : query.readRows(query.filter)) {
                        addRow(row, ((StickyHeaderAdapter) adapter).formatDateHeader(Long.parseLong(row[1])));
                    }
                }
            };
        }
    }

    public static class ListHost extends HostActivity {
        final CallsFragment fragment = new CallsFragment();

        @Override
        public int getContainerId() {
            return android.R.id.content;
        }

        @Override
        public ListController createListController() {
            return fragment.controller;
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        rows.clear();
        rows.addAll(Arrays.asList(new String[]{"Anna", "" + now}, new String[]{"Bob", "" + (now - 1000)},
                new String[]{"Carl", "" + (now - 30 * DAY)}));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsRowsUnderStickyDateHeadersAndReloadsOnRefresh() throws Exception {
        ListHost host = Robolectric.buildActivity(ListHost.class).setup().get();
        CallsFragment fragment = host.fragment;
        ListView list = fragment.controller.listView;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

        // today's two calls under one header, the older call under its own
        assertEquals(Arrays.asList(0, 3), new ArrayList<>(fragment.headerPositions));
        assertEquals(2, fragment.adapter.getItemViewType(0));
        assertEquals(0, fragment.adapter.getItemViewType(1));
        View header = fragment.adapter.getView(0, null, list);
        waitFor(() -> text(header, R.id.header_center).equals(" Today"));
        assertEquals("Bob", ((TextView) fragment.adapter.getView(2, null, list)).getText().toString());

        // the floating header shows the first section
        View floating = fragment.controller.rootView.findViewById(R.id.floating_header);
        assertEquals(View.VISIBLE, floating.getVisibility());
        waitFor(() -> text(fragment.headerHolder.view, R.id.header_center).equals(" Today"));

        rows.add(new String[]{"Dora", "" + (System.currentTimeMillis() - 60 * DAY)});
        EventBus.getDefault().post(new RefreshListsEvent());
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals(Arrays.asList(0, 3, 5), new ArrayList<>(fragment.headerPositions));

        fragment.setFilter("o");
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Dora", ((TextView) fragment.adapter.getView(3, null, list)).getText().toString());
    }

    @Test
    public void dateHeaderIsGivenOncePerDay() {
        Context context = RuntimeEnvironment.getApplication();
        CallsFragment fragment = new CallsFragment();
        CursorListFragment.StickyHeaderAdapter adapter = fragment.new StickyHeaderAdapter(context);
        long now = System.currentTimeMillis();
        String first = adapter.formatDateHeader(now);
        assertTrue(first, first.startsWith(" , Today, "));
        assertEquals(3, first.split(",").length);
        assertNull(adapter.formatDateHeader(now - 1000));
        assertTrue(adapter.formatDateHeader(now - 30 * DAY) != null);
    }
}
