// Stand-in for the caller-ID SDK's missing class ManualSearchManager: hands the outcome of a
// manual search to the listener of the search that was asked for.
package com.calldorado.manual_search;

import android.content.Context;

public class ManualSearchManager {
    private static final ManualSearchManager instance = new ManualSearchManager();
    public CDOSearchProcessListener listener;

    public static ManualSearchManager getInstance(Context context) { return instance; }

    public void onSearchSuccess() {
        if (listener != null) listener.onSearchSuccess();
    }

    public void onSearchError(String error) {
        if (listener != null) listener.onSearchFailed(error);
    }
}
