// Stand-in for the caller-ID SDK's missing class com.calldorado.util.DisplayConditions: whether
// the SDK may show a screen of a kind now. Here: the user accepted the SDK's conditions, and for
// "notification" also allows notifications in the settings.
package com.calldorado.util;

import android.content.Context;

import com.calldorado.Calldorado;

public class DisplayConditions {
    public static boolean isAllowed(Context context, String kind) {
        return AnalyticsTracker.isActive(context) && (!"notification".equals(kind) || Calldorado.getSettings(context).notificationsEnabled);
    }
}
