// Stand-in for the caller-ID SDK's missing class AnalyticsUtil: notes which component last asked
// for a stats dispatch, and when.
package com.calldorado.util;

import android.content.Context;

public class AnalyticsUtil {
    public static void onStatsDispatched(Context context, String activator) {
        context.getSharedPreferences("cdo_stats", Context.MODE_PRIVATE).edit()
                .putString("lastActivator", activator).putLong("lastDispatch", System.currentTimeMillis()).apply();
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("last_work_manager_activator", activator).putLong("last_stats_dispatch", System.currentTimeMillis()).apply();
    }
}
