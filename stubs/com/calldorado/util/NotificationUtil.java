// Stand-in for the caller-ID SDK's missing class com.calldorado.util.NotificationUtil: cancels a
// posted SDK notification and keeps each notification's state in SharedPreferences.
package com.calldorado.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtil {
    public static void cancel(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void saveState(Context context, String state, int id) {
        context.getSharedPreferences("cdo_notifications", Context.MODE_PRIVATE).edit().putString("state_" + id, state).apply();
    }
}
