// Stand-in for the caller-ID SDK's missing class ReEngagementDao: the store of re-engagement
// fields the server sent (kept in memory here).
package com.calldorado.android.db.dao;

import android.content.Context;
import com.calldorado.data.ReEngagement;
import java.util.ArrayList;
import java.util.List;

public class ReEngagementDao {
    private static ReEngagementDao instance;
    private final List<ReEngagement> rows = new ArrayList<>();

    public static synchronized ReEngagementDao getInstance(Context context) {
        if (instance == null) instance = new ReEngagementDao();
        return instance;
    }

    public synchronized int deleteAll() {
        int n = rows.size();
        rows.clear();
        return n;
    }

    public synchronized void insert(ReEngagement row) { rows.add(row); }
}
