// Stand-in for the caller-ID SDK's missing class com.calldorado.android.ui.ViewUtils: the size
// (72dp) contact photos are loaded at.
package com.calldorado.android.ui;

import android.content.Context;

import com.calldorado.util.AnalyticsTracker;

public class ViewUtils {
    public static int getContactImageSize(Context context) { return AnalyticsTracker.dpToPx(72, context); }
}
