/*
 * Shows rows from a ListCursorLoader in the controller's ListView, drawing positions in
 * headerPositions as section headers and positions in adPositions as blank placeholders.
 * onCreateView builds the layout through ListController, restores both sets and adds a floating
 * header; onActivityCreated starts a UiLoadTask and the controller. Each finished load attaches
 * the adapter, swaps in the cursor and updates the floating header, empty message and progress
 * view. setFilter and RefreshListsEvent call reload, which clears both sets, drops the cursor and
 * restarts the loader. SectionCursorAdapter separates ad rows, StickyHeaderAdapter adds header
 * rows and tracks the floating header, and HeaderCursorAdapter inflates and binds them.
 */
package com.albevex.base.ui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.albevex.base.R;
import com.albevex.base.events.RefreshListsEvent;
import com.albevex.base.loader.ListCursorLoader;

import java.util.concurrent.ConcurrentSkipListSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CursorListFragment
        extends androidx.fragment.app.Fragment
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemLongClickListener, UiLoadTask.UiCallback
{
    /**
     * Extras of the host activity's Intent, read in onCreate before super.onCreate; stays null
     * when there is no intent or the intent carries no extras.
     */
    protected Bundle         extras;
    public    SectionCursorAdapter adapter;
    public    ListController       controller;
    protected ViewDataHolder       headerHolder;
    /**
     * Cursor positions of header rows. StickyHeaderAdapter reads it for the view type and the
     * floating header, and bindItemView reads it for dividers; findHeaderAtOrBefore relies on its
     * sorted order. The object is replaced when state is restored in onCreateView.
     */
    protected ConcurrentSkipListSet<Integer> headerPositions;
    /**
     * Cursor positions of ad rows; this set object is handed to each new ListCursorLoader, and
     * rows listed here get view type 1 and an empty View.
     */
    protected     ConcurrentSkipListSet<Integer> adPositions;
             /**
              * Started in onActivityCreated and cancelled in onDestroy.
              */
             UiLoadTask loadTask;
    /**
     * Returned by getUiData and wrapped by createResult, so the task's data and its result share
     * this one object.
     */
    protected ListUiData  uiData;
    /** Told by a BaseListView when its scrolling comes to rest, to load the next page. */
    public Pagination pagination;

    public interface Pagination {
        void onScrollStopped();
    }

    /**
     * Override to change the text that onLoadFinished puts into empty_message after every load.
     */
    protected int getEmptyMessageId()
    {
        return R.string.no_entries_default;
    }

    /**
     * 0 means no icon; any other id is loaded and drawn above the empty message text.
     */
    protected int getEmptyIconId()
    {
        return 0;
    }
    /**
     * The sets, controller and uiData are created here so reload, the adapters and onCreateLoader
     * find them before any view exists.
     */
    public CursorListFragment()
    {
        this.headerPositions = new ConcurrentSkipListSet<>();
        this.adPositions = new ConcurrentSkipListSet<>();
        this.controller = new ListController(this);
        this.uiData = new ListUiData();
    }

    /**
     * Does nothing while the controller has no query. Otherwise the filter is stored on
     * controller.query and reload restarts the loader, which onCreateLoader builds from that same
     * query object.
     */
    public final void setFilter(String q)
    {
        if(this.controller != null && this.controller.query != null)
        {
            this.controller.query.filter = q;
           reload();
        }
    }
    /**
     * Inflates list_item_header rows for header positions and hands every other row to
     * getCustomLayoutId, createViewTag and bindCustomItem, which subclasses override.
     */
    public class HeaderCursorAdapter extends StickyHeaderAdapter
    {
        public HeaderCursorAdapter(Context context)
        {
            super(context);
        }
        /**
         * Binds only views that carry a tag: at header positions the tag must be a
         * ListHeaderHolder and receives the cursor's header text; elsewhere bindCustomItem runs,
         * so a custom layout needs createViewTag to return non-null or its rows are never bound.
         */
        @Override
        public final synchronized void bindItemView(View view, Cursor cursor)
        {
            Object tag = view.getTag();

            if (tag != null)
            {
                if (isHeaderCursor(cursor))
                {
                    if(tag instanceof ListHeaderHolder)
                    {
                       ListHeaderHolder holder = (ListHeaderHolder) tag;
                       if(holder!=null){
                           String data = StickyHeaderAdapter.getHeaderText(cursor);
                           holder.setHeaderData(data,cursor.getPosition());
                       }
                    }
                    else
                    {
                        // A header row whose tag is some other type is left unbound; only a log
                        // line is written.
                        com.crashlytics.android.Crashlytics.getInstance().core.log("not an instance of ViewHolderHeader");
                    }
                } else {
                    bindCustomItem(view, cursor);

                    View customDivider = view.findViewById(R.id.custom_divider);
                    if (customDivider != null) {
                        // Example: with headers at 0 and 4, the row at 3 hides its custom_divider
                        // and the row at 5 shows it.
                        int    position = cursor.getPosition();
                        int    visibility;

                        // the divider is hidden when the next row is a header
                        if (headerPositions != null && headerPositions.contains(position + 1)) {
                            visibility = View.GONE;
                        } else {
                            visibility = View.VISIBLE;
                        }
                        customDivider.setVisibility(visibility);
                    }
                }
            }

            // Runs last for every bound header or item, because onDataRefreshed may call getItem,
            // which moves this same cursor to another row; earlier, the rest of the bind would
            // read that other row.
            onDataRefreshed();//bind new header
        }

        /**
         * Inflates either a header row (for positions in the header set) or the custom item layout.
         * Returns null when no custom layout is given.
         */

        @Override
        public final synchronized View newItemView(Cursor cursor, ViewGroup parent)
        {
            final boolean isHeader = isHeaderCursor(cursor);

            int resId = 0;
            if (isHeader)
            {
                resId = R.layout.list_item_header;
            }
            else
            {
                resId = getCustomLayoutId();
                if (resId == 0)
                {
                    return null;
                }
            }

            // getActivity() must be non-null here; inflating against parent with attachToRoot
            // false gives the row the parent's layout params without adding it.
            android.view.LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(resId, parent, false);

            if (isHeader)
            {
                ListHeaderHolder holder = new ListHeaderHolder(view);
                view.setTag(holder);
            }
            else
            {
                // With no tag the view is returned untagged, and bindItemView will then skip it.
                Object tag = createViewTag(view);
                if (tag != null)
                {
                    view.setTag(tag);
                }
            }
            return view;
        }

        /**
         * To bind your custom item view here
         */
        public void bindCustomItem(View view, Cursor cursor)
        {
        }

        /**
         * If you use a separate view holder to save on findViewById calls you can create and return it here
         */
        public Object createViewTag(View view)
        {
            return null;
        }

        /**
         * Override to return the layout id of the custom item view; 0 means no view is created.
         */
        public int getCustomLayoutId()
        {
            return 0;
        }

    }


    /**
     * Override to give onCreateLoader a different set to pass to the loader.
     */
    protected ConcurrentSkipListSet<Integer> getAdPositions()
    {
        return this.adPositions;
    }

/**
 * Builds a new loader on each create or restart; the id and bundle are ignored, and null is
 * returned while the controller has no query. The loader gets the controller's fragment's activity
 * and simple class name, the query's source, the query itself and the ad position set.
 */
@Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        ListController c = this.controller;
        ConcurrentSkipListSet<Integer> set = this.getAdPositions();
        return c.query == null ? null : new ListCursorLoader(c.fragment.getActivity(), c.fragment.getClass().getSimpleName(), c.query.getSource(), c.query, null, set);
    }


    /**
     * An empty cursor counts as no rows; onLoadFinished uses this to hide the floating header.
     */
    public boolean hasRows(Cursor cursor)
    {
        int r = cursor.getCount();
        return (r > 0);
    }
    /**
     * The controller handles the load first; then the adapter is attached and given the cursor
     * before the floating header, empty views and header text are updated. A null cursor leaves
     * the adapter's old cursor in place but still hides the floating header and progress view.
     */
    @Override
    public void onLoadFinished(Loader loader, Object cursor)
    {
        Cursor c = (Cursor) cursor;
        this.controller.onLoadFinished();

        if(this.controller.listView!=null){
            this.controller.listView.setAdapter(this.adapter);
        }
        if(this.adapter != null && c!=null){
            this.adapter.swapCursor(c);
            this.adapter.notifyDataSetChanged();
        }


        if(this.controller.rootView!=null)
        {
            LinearLayout floatingHeader = (LinearLayout) this.controller.rootView.findViewById(R.id.floating_header);
            if (floatingHeader != null)
            {
                // Shown only when the new cursor has rows and a floating header holder exists; an
                // empty result hides it.
                if (c != null && hasRows(c) && headerHolder!=null)
                {
                    floatingHeader.setVisibility(View.VISIBLE);
                }
                else
                {
                    floatingHeader.setVisibility(View.GONE);
                }
            }
        }

         if(this.controller.rootView!=null)
        {
            TextView text = (TextView) this.controller.rootView.findViewById(R.id.empty_message);
            if(text!=null)
            {
                // Set after every load whatever the row count; an icon id of 0 keeps whatever
                // drawable the view already had.
                text.setText(getResources().getString(getEmptyMessageId()));
                int iconId = getEmptyIconId();
                if (iconId != 0) {
                    Drawable drawable = ContextCompat.getDrawable(getActivity(), iconId);
                    text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }

        if(this.controller.rootView!=null)
        {
            // empty_progress must exist in the root view, as its lookup is used without a null
            // check.
            this.controller.rootView.findViewById(R.id.empty_progress).setVisibility(View.GONE);
            if (this.controller.listView != null)
            {
                this.controller.listView.setFastScrollEnabled(true);
                this.controller.listView.setScrollingCacheEnabled(true);
            }

            if (headerHolder != null) {
                // Refreshes the floating header after the cursor swap so it matches the new rows;
                // adapter must be non-null whenever headerHolder is set.
                this.adapter.onDataRefreshed();
            }

            // The default true sets the ListView divider height to 0, leaving rows to show their
            // own custom_divider; listView must be non-null here.
            if (shouldShowDivider() == true) {
                this.controller.listView.setDividerHeight(0);
            }
        }
    }
    /**
     * Clears both position sets and detaches the cursor, so neither the sets nor the adapter keep
     * referring to the released data.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        this.headerPositions.clear();
        this.adPositions.clear();

        ListController c = this.controller;
        c.onLoaderReset();

        if (this.adapter != null) {
            this.adapter.swapCursor(null);
        }
    }




    /**
     * Reads the activity's extras before super.onCreate and registers for RefreshListsEvent; the
     * matching unregister is in onDestroy.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        Intent intent = this.getActivity().getIntent();
        if (intent != null)
        {
            this.extras = intent.getExtras();
        }
        super.onCreate(bundle);

        EventBus.getDefault().register(this);
    }

    /**
     * One Bundle b holds both sets and is stored under both keys; onCreateView reads each set back
     * from the bundle stored under its own key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Bundle b = new Bundle();
        b.putSerializable("headerPositions", this.headerPositions);

        outState.putBundle("headerPositions", b);
        b.putSerializable("adPositions", this.adPositions);
        outState.putBundle("adPositions", b);
    }

    /**
     * Unregisters first so no RefreshListsEvent reloads during teardown, then cancels a
     * still-running loadTask.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, where reload touches the adapter and
     * LoaderManager; each registered fragment reloads once per event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshListsEvent refreshListsEvent) {
        timber.log.Timber.d("RefreshListsEvent");
        reload();
    }

    /**
     * listView is used below without a null check, and rootView too when a header holder exists,
     * so controller.createView must leave them set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = (View) this.controller.createView(inflater, container);

        if (savedInstanceState != null) {
            Bundle l = savedInstanceState.getBundle("headerPositions");
            if (l != null) {
                // When a saved bundle is present, its set replaces the one made in the
                // constructor.
                this.headerPositions = (ConcurrentSkipListSet) l.getSerializable("headerPositions");
            }

            l = savedInstanceState.getBundle("adPositions");
            if (l != null) {
                this.adPositions = (ConcurrentSkipListSet) l.getSerializable("adPositions");
            }
        }

        this.headerHolder = createHeaderHolder();

        // Resetting both trackers to -1 makes the next onDataRefreshed look up the header again
        // instead of treating the old one as current.
        if (this.headerHolder != null) {
            if (this.adapter instanceof StickyHeaderAdapter) {
                ((StickyHeaderAdapter) this.adapter).lastFirstVisible = -1;
                ((StickyHeaderAdapter) this.adapter).currentHeaderIndex = -1;
            }

            LinearLayout header = (LinearLayout) this.controller.rootView.findViewById(R.id.floating_header);
            if (header != null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, own height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                header.addView(this.headerHolder.view, lp);
            }
        }

        this.controller.listView.setOnItemLongClickListener(this);
        return view;
    }

    /**
     * With shouldRunInBackground true the task runs on AsyncTask's thread pool, and this
     * fragment's loadInBackground and showResult do nothing; controller.onActivityCreated runs
     * without waiting for it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTask = new UiLoadTask(this);
        loadTask.execute();
        this.controller.onActivityCreated();
    }

    public int getHeaderOffset() {
        return 0;
    }

    protected boolean shouldShowDivider() {
        return true;
    }

    /**
     * Called from onCreateView, so the adapter must already be a HeaderCursorAdapter by then to
     * get a floating header; a null result turns all floating header updates off. The header
     * layout is inflated with no parent.
     */
    protected ViewDataHolder createHeaderHolder() {
        if (this.adapter instanceof HeaderCursorAdapter) {
            android.view.LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.list_item_header, null, false);
            return new ListHeaderHolder(view);
        } else {
            return null;
        }
    }
/**
 * Adds view type 2 for positions in headerPositions and keeps the fragment's headerHolder on the
 * section header for the first visible row.
 */
public class StickyHeaderAdapter extends SectionCursorAdapter
{
    /**
     * Both start at -1, meaning no header shown yet; onDataRefreshed updates them together, only
     * when the shown header changes.
     */
    public int lastFirstVisible = -1;
    public int currentHeaderIndex = -1;

    protected StickyHeaderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the ad type, so a position in both sets is treated as a header.
        if (headerPositions.contains(position)) {
            return 2;
        }
        else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 (item), 1 (ad) and 2 (header), so ListView recycles each kind of row separately.
        return 3;
    }

    public final boolean isHeaderPosition(int position) {
        return headerPositions.contains(position);
    }

    public final boolean isHeaderCursor(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        int position = cursor.getPosition();
        return isHeaderPosition(position);
    }

    /**
     * The header text is read from the last column of the cursor.
     */
    public static String getHeaderText(Cursor cursor) {

        if (cursor != null)
        {
            // Returns "" when the cursor is null, has no columns or is not on a valid row.
            int columnCount = cursor.getColumnCount();
            if (columnCount > 0)
            {
                try
                {
                    return cursor.getString(columnCount - 1);
                }
                catch (CursorIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Date text of the last header that formatDateHeader returned text for, so its results depend
     * on call order.
     */
    public String lastDateText = "";// date value;
   /**
    * Returns text only when tag's dayMonthFormat date differs from the previous call's, else null;
    * two same-day tags in a row give text, then null. The text is " , " + date + ", " + time,
    * which splits into three comma parts when neither date nor time contains a comma.
    */
   public final String formatDateHeader(long tag) {

        java.text.SimpleDateFormat format = com.albevex.core.util.DateFormatter.dayMonthFormat;

        String dateText = com.albevex.core.util.DateFormatter.formatDate(tag, null, null, null, format);
        boolean newDate = lastDateText.equals(dateText) == false;
        String timeText = null;
        if (newDate) {
            lastDateText = dateText;//save
            java.text.SimpleDateFormat sf = com.albevex.core.util.DateFormatter.timeFormat;
            timeText = com.albevex.core.util.DateFormatter.formatDate(tag, sf, sf, com.albevex.core.util.DateFormatter.timeFormat, com.albevex.core.util.DateFormatter.fullFormat);
            StringBuilder builder = new StringBuilder();
            builder.append(" , ");
            builder.append(dateText);
            builder.append(", ");
            builder.append(timeText);
            return builder.toString();
        }
        return null;
    }



    @Override
    public final void onDataRefreshed() {

        if (headerHolder == null) {
            return;
        }

        // listView must be non-null whenever headerHolder is set.
        int firstVisible = controller.listView.getFirstVisiblePosition();

        if (lastFirstVisible != firstVisible) {
            // Example with headers 0, 5 and 12: first visible 0 looks below 1 and finds 0; first
            // visible 7 is not a header, so it looks below 7 and finds 5; first visible 12 reached
            // from a lower row is a header, so it looks below 13 and finds 12.
            boolean scrollingDown = firstVisible == 0 || firstVisible > lastFirstVisible && isHeaderPosition(firstVisible);

            int indexToLookFor = firstVisible + (scrollingDown ? 1 : 0);

            int newHeaderPosition = findHeaderAtOrBefore(indexToLookFor);

            // -1 means no header lies below the looked-up index; lastFirstVisible only advances
            // when the shown header changes, so scrolling within one section keeps comparing
            // against the row where that header was set.
            if (newHeaderPosition != -1 && currentHeaderIndex != newHeaderPosition) {

                // getItem moves the adapter's shared cursor to the header row and returns that
                // cursor.
                Object tag = getItem(newHeaderPosition);

                String headerText = getHeaderText((Cursor) tag);
                if (headerText != null) {
                    headerHolder.setHeaderData(headerText, newHeaderPosition);
                }
                currentHeaderIndex = newHeaderPosition;
                lastFirstVisible = firstVisible;
            }
        }
    }


    /**
     * Returns the largest header position strictly below position, or -1 when there is none or the
     * set is null; headers {0, 5, 12} give 5 for 6 and for 12, and -1 for 0.
     */
    private int findHeaderAtOrBefore(int position)
    {
        if (headerPositions == null)
        {
            return -1;
        }

        Integer match = null;
        try
        {
            match = headerPositions.lower(position);
        }
        catch (NoSuchMethodError e)
        {
            // Used when lower is missing at run time: walking the ascending set keeps the last
            // value below position, the same result as lower.
            for (Integer value : headerPositions)
            {
                if (value >= position)
                {
                    break;
                }
                else
                {
                    match = value;
                }
            }
        }

        if (match == null) {
            return -1;
        }
        else
        {
            return match;
        }
    }
}
    /**
     * Adds no fields; constructing it, like any UiData, increments UiData.dataCount.
     */
    public static final class ListUiData extends UiLoadTask.UiData {
    }

    public static final class ListUiResult extends UiLoadTask.UiResult {
        public ListUiResult(UiLoadTask.UiData data) {
            super(data);
        }
    }

    /**
     * Makes UiLoadTask run this fragment's empty loadInBackground on the thread pool rather than
     * on the calling thread.
     */
    @Override
    public boolean shouldRunInBackground() {
        return true;
    }

    @Override
    public final boolean shouldLogTiming() {
        return false;
    }

    @Override
    public final UiLoadTask.UiData getUiData() {
        return uiData;
    }

    @Override
    public final UiLoadTask.UiResult createResult() {
        return new ListUiResult(uiData);
    }

    @Override
    public void loadInBackground(UiLoadTask.UiData data, UiLoadTask.UiResult result)
    {
        //do nothing
    }

    /**
     * Left empty, so the result delivered when loadTask finishes changes nothing on screen.
     */
    @Override
    public final void showResult(UiLoadTask.UiResult result) {

    }

    /**
     * Without an activity only the sets and the adapter's cursor are cleared and no loader
     * restarts. Otherwise restartLoader uses the controller's loader id with this fragment as
     * callbacks, so onCreateLoader builds a fresh loader from controller.query.
     */
    public final void reload()
    {
        this.headerPositions.clear();
        this.adPositions.clear();
        // The rows those positions marked go too, so no row is drawn with positions that do not
        // fit it; the new cursor comes with its own (ListController.onLoadFinished).
        if (this.adapter != null) {
            this.adapter.swapCursor(null);
        }
        android.app.Activity a=this.getActivity();
        if(a!=null)
        {
            LoaderManager  lm = a.getLoaderManager();
            if(lm!=null)
            {
                lm.restartLoader(this.controller.getLoaderId(), null, this);
            }
        }


    }

//------------------
    public class SectionCursorAdapter extends CursorAdapter implements SectionIndexer
    {
        /**
         * Starts with no cursor and flags 0, so neither auto-requery nor a content observer is set
         * up; rows arrive through swapCursor.
         */
        protected SectionCursorAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public int getItemViewType(int position)
        {
            // Ad rows are type 1 and all other rows type 0; StickyHeaderAdapter adds type 2 on top
            // of these.
            if(adPositions.contains(position))
            {
                return 1;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        private boolean isAdCursor(Cursor cursor){
            if (cursor == null) {
                return false;
            }
            int position = cursor.getPosition();
            return adPositions.contains(position);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Ad rows are skipped here and get an empty view from newView.
            if (isAdCursor(cursor)) {
                //ad rows are not bound here
            } else {
                bindItemView(view, cursor);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            // Ad rows get a bare View with no content; every other row comes from newItemView.
            if (isAdCursor(cursor)) {
                return new View(context);
            } else {
                return newItemView(cursor, parent);
            }
        }

        /**
         * Hook to bind custom view
         */
        public void bindItemView(View view, Cursor cursor) {
        }

        /**
         * Returns null unless overridden, as HeaderCursorAdapter does.
         */
        public View newItemView(Cursor cursor, ViewGroup parent) {
            return null;
        }

        public void onDataRefreshed() {}

        /**
         * Hands the base compare an empty string in place of a null word.
         */
        public final class AlphabetSectionIndexer extends AlphabetIndexer
        {
            protected AlphabetSectionIndexer() {
                super(null, 0, null);
            }

            @Override
            protected final int compare(String word, String letter) {
                String first = word == null ? "" : word;
                return super.compare(first, letter);
            }
        }
        AlphabetSectionIndexer indexer;

        /**
         * With no indexer every section maps to position 0, every position to section 0, and
         * getSections returns an empty array.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            if (indexer == null) {
                return 0;
            }
            return indexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            if (indexer == null) {
                return 0;
            }
            return indexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            Object[] values = indexer != null ? indexer.getSections() : null;
            return values == null ? new String[0] : values;
        }

        @Override
        public Cursor swapCursor(Cursor newCursor) {
            return super.swapCursor(newCursor);
        }
    }

/**
 * Returning true consumes every long press, so no further long-click handling runs.
 */
@Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        return true;
    }
}
