// Stand-in for the caller-ID SDK's missing class com.calldorado.util.ViewUtil: the overlay's view
// helpers (dp, layout direction, overlay window type and permission, the host view as a view).
package com.calldorado.util;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

public class ViewUtil {
    public static int dpToPx(int dp, Context context) { return AnalyticsTracker.dpToPx(dp, context); }

    /** Lays the view out in the locale's direction. */
    public static void applyDirection(View view) { view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE); }

    /** The SMS dialog needs the dialog activity only where the overlay cannot be drawn. */
    public static boolean shouldStartDialogActivity(Context context) { return !canDrawOverlays(context); }

    public static int getOverlayType() { return AnalyticsTracker.getOverlayType(); }

    public static boolean canDrawOverlays(Context context) { return Settings.canDrawOverlays(context); }

    public static View toView(CalldoradoCustomView customView) { return customView.getRootView(); }
}
