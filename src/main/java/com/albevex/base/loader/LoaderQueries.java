package com.albevex.base.loader;

import android.database.Cursor;

import com.albevex.base.data.DataProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads a query class's rows as text, one String per column of its projection, for a list loader.
 */
public final class LoaderQueries {

    private LoaderQueries() {
    }

    /**
     * Runs the provider's query. With distinct, a row equal to an earlier one is left out; extras
     * (when given) are the provider's arguments and filter its search text. An empty list when the
     * provider refuses the query.
     */
    public static List<String[]> readRows(boolean distinct, Object extras, String filter, DataProvider provider) {
        if (extras != null) {
            provider.loadArguments(extras);
        }
        if (filter != null) {
            provider.searchText = filter;
        }
        List<String[]> rows = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        Cursor cursor = provider.query();
        if (cursor == null) {
            return rows;
        }
        try {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                if (distinct && !seen.add(String.join("\u0000", row))) {
                    continue;
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
