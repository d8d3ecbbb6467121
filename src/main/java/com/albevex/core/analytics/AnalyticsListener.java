/*
 * Base listener whose four callbacks do nothing, so a subclass overrides only the analytics events
 * it handles.
 */
package com.albevex.core.analytics;

import android.app.Activity;

import java.util.HashMap;

public class AnalyticsListener {
    public void onStartSession(Activity context) { }
    public void onEndSession(Activity context) { }
    public void onEvent(String message, HashMap<String, String> data) { }
    public void onPageView() { }
}
