package com.albevex.base.data;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.albevex.core.util.AppUtils;

import java.util.HashSet;

import timber.log.Timber;

/**
 * Base of the query classes: a subclass names the uri, projection, selection, arguments, sort
 * order and grouping of one list, and reads its rows into objects. The argument of the selection
 * and the grouping is the number given to setNumber, else the location given by loadArguments.
 */
public abstract class DataProvider {
    public Uri uri;
    public String[] projection;
    public Object location;
    public String searchText;
    private String number;

    public abstract Object readRow(Cursor cursor);

    public abstract int getType();

    public void loadArguments(Object extras) {
        location = extras;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSelection(Object extras) {
        return null;
    }

    public String[] getSelectionArgs() {
        return null;
    }

    public String getSortOrder() {
        return null;
    }

    public String getGroupBy(Object extras) {
        return null;
    }

    /**
     * Runs the query through the app's ContentResolver. getGroupBy is asked first, since a
     * subclass may choose its uri there. ContentResolver takes no GROUP BY, so the rows are
     * grouped here: the first row of each group is kept, the newest when the sort order puts it
     * first. Returns null when the provider refuses the query (a missing permission, a rejected
     * clause).
     */
    public Cursor query() {
        Object extras = number != null ? number : location;
        String groupBy = getGroupBy(extras);
        Cursor cursor;
        try {
            cursor = AppUtils.appContext.getContentResolver().query(uri, projection, getSelection(extras), getSelectionArgs(), getSortOrder());
        } catch (RuntimeException e) {
            Timber.w(e, "query of %s refused", uri);
            return null;
        }
        return cursor == null || groupBy == null ? cursor : firstOfEachGroup(cursor, groupBy.split(","));
    }

    public static Cursor firstOfEachGroup(Cursor cursor, String[] groupColumns) {
        int[] keys = new int[groupColumns.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = cursor.getColumnIndexOrThrow(groupColumns[i].trim());
        }
        MatrixCursor rows = new MatrixCursor(cursor.getColumnNames());
        HashSet<String> seen = new HashSet<>();
        while (cursor.moveToNext()) {
            StringBuilder key = new StringBuilder();
            for (int k : keys) {
                key.append(cursor.getString(k)).append('\u0000');
            }
            if (!seen.add(key.toString())) {
                continue;
            }
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                int type = cursor.getType(i);
                row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
                        : type == Cursor.FIELD_TYPE_FLOAT ? (Object) cursor.getDouble(i)
                        : type == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i) : cursor.getString(i);
            }
            rows.addRow(row);
        }
        cursor.close();
        return rows;
    }

    /** A value for a quoted SQL literal ('...'): each quote is doubled; null gives "". */
    public static String escape(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /** column IN (?,?,...) with count placeholders, for the values getSelectionArgs returns. */
    public static String inClause(String column, int count) {
        StringBuilder clause = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            clause.append(i == 0 ? "?" : ",?");
        }
        return clause.append(")").toString();
    }
}
