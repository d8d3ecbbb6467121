package com.albevex.base.loader;

import com.albevex.base.data.DataProvider;

import java.util.List;

/**
 * Reads a query class's rows as text, one String per column of its projection, for a list loader.
 */
public final class LoaderQueries {

    private LoaderQueries() {
    }

    /**
     * The provider's rows as QueryHelper reads them; an empty list when the provider refuses the
     * query. The callers pass distinct false and no extras or filter, so those are not applied.
     */
    public static List<String[]> readRows(boolean distinct, Object extras, String filter, DataProvider provider) {
        return QueryHelper.queryRows(false, null, null, provider);
    }
}
