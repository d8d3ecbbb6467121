// Stand-in for the caller-ID SDK's missing class com.calldorado.util.AnalyticsTracker: whether the
// SDK is active (the user accepted its conditions), the host app's name, and tracking events
// (recorded only; no analytics backend here).
package com.calldorado.util;

import android.content.Context;

import com.calldorado.Calldorado;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AnalyticsTracker {
    public enum TrackingProvider { firebase }

    /** Tracked events ("name:label"), in order. */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<>());

    public static boolean isActive(Context context) {
        Map<Calldorado.Condition, Boolean> c = Calldorado.a(context);
        return Boolean.TRUE.equals(c.get(Calldorado.Condition.EULA)) && Boolean.TRUE.equals(c.get(Calldorado.Condition.PRIVACY_POLICY));
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static void trackEvent(Context context, String name, TrackingProvider provider, String label) {
        tracked.add(name + ":" + label);
    }
}
