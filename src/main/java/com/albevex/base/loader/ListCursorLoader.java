package com.albevex.base.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.albevex.base.ui.ListController;

import java.util.Arrays;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Loads a list's rows into a MatrixCursor in the background. Each row added with a header text is
 * preceded by a header row whose last column holds that text; header rows' positions are recorded
 * in headerPositions. The cursor has the given columns plus "_id" (when missing) and "header".
 */
public class ListCursorLoader extends AsyncTaskLoader<Cursor> {
    public final ListController.ListQuery query;
    /** This load's header rows; ListController.onLoadFinished hands them to the list with the cursor. */
    public final ConcurrentSkipListSet<Integer> headerPositions = new ConcurrentSkipListSet<>();
    /** Loads of one list take turns on it (they share its adapter's date headers). */
    private final Object listLock;
    private final String[] columns;
    private final int idColumn;
    private MatrixCursor cursor;
    private Cursor result;

    /**
     * @param tag             the list's name (unused)
     * @param headerPositions the list's header set, which the loads of that list take turns on
     *                        (the positions go to the loader's own set; null: no list's set)
     * @param adPositions     the list's ad rows (unused)
     */
    public ListCursorLoader(Context context, String tag, String[] columns, ListController.ListQuery query,
                            ConcurrentSkipListSet<Integer> headerPositions, ConcurrentSkipListSet<Integer> adPositions) {
        super(context);
        this.query = query;
        this.listLock = headerPositions != null ? headerPositions : this.headerPositions;
        String[] cols = columns == null ? new String[0] : columns;
        int id = Arrays.asList(cols).indexOf("_id");
        if (id < 0) {
            id = cols.length;
            cols = Arrays.copyOf(cols, cols.length + 1);
            cols[id] = "_id";
        }
        this.idColumn = id;
        this.columns = Arrays.copyOf(cols, cols.length + 1);
        this.columns[cols.length] = "header";
    }

    /** Fills the cursor through addRow; by default with the query's rows for its filter. */
    public void populateMatrixCursor() {
        if (query != null) {
            for (String[] row : query.readRows(query.filter)) {
                addRow(row, null);
            }
        }
    }

    /** Adds a row; a non-null header first adds a header row with that text. */
    public final void addRow(String[] row, String header) {
        if (header != null) {
            headerPositions.add(cursor.getCount());
            Object[] headerRow = new Object[columns.length];
            headerRow[idColumn] = cursor.getCount();
            headerRow[columns.length - 1] = header;
            cursor.addRow(headerRow);
        }
        Object[] values = new Object[columns.length];
        System.arraycopy(row, 0, values, 0, Math.min(row.length, columns.length - 1));
        if (values[idColumn] == null) {
            values[idColumn] = cursor.getCount();
        }
        cursor.addRow(values);
    }

    @Override
    public Cursor loadInBackground() {
        // A reload can start while the last load still runs: loads of one list (sharing its
        // adapter's date headers) take turns. The list's own set is not touched from here.
        synchronized (listLock) {
            headerPositions.clear();
            cursor = new MatrixCursor(columns);
            populateMatrixCursor();
            return cursor;
        }
    }

    @Override
    public void deliverResult(Cursor data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        result = null;
    }
}
