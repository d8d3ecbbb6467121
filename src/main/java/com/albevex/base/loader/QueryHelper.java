package com.albevex.base.loader;

import android.database.Cursor;

import com.albevex.base.data.DataProvider;

import and.p2l.lib.provider.calllog.MessageMergeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads the rows of query classes as strings (one value per projection column), for the list
 * loaders: one provider's rows, or the rows of several providers merged into the mapper's layout.
 */
public final class QueryHelper {

    private QueryHelper() {
    }

    /** The rows of provider, merged as by queryMergedRows. */
    public static ArrayList<String[]> queryRows(boolean descending, MessageMergeProvider mapper,
                                                Comparator<String[]> order, DataProvider provider) {
        return queryMergedRows(descending, mapper, order, provider);
    }

    /**
     * The rows of every non-null provider, in provider order. With a mapper each row is first
     * mapped into the mapper's layout (buildRow with the provider's type); with an order the rows
     * are sorted by it, last first when descending. A provider whose query is refused adds no rows.
     */
    public static ArrayList<String[]> queryMergedRows(boolean descending, MessageMergeProvider mapper,
                                                      Comparator<String[]> order, DataProvider... providers) {
        ArrayList<String[]> rows = new ArrayList<>();
        for (DataProvider provider : providers) {
            if (provider == null) {
                continue;
            }
            Cursor cursor = provider.query();
            if (cursor == null) {
                continue;
            }
            try {
                while (cursor.moveToNext()) {
                    String[] row = new String[cursor.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = cursor.getString(i);
                    }
                    rows.add(mapper != null ? mapper.buildRow(row, provider.getType()) : row);
                }
            } finally {
                cursor.close();
            }
        }
        if (order != null) {
            Collections.sort(rows, descending ? Collections.reverseOrder(order) : order);
        }
        return rows;
    }
}
