package com.albevex.core.analytics;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's analytics events, with their attributes, to Answers as custom events.
 */
public final class ContextAnalyticsListener extends AnalyticsListener {

    /** The caller's context: Answers needs none. */
    public ContextAnalyticsListener(Context context) {
    }

    @Override
    public void onEvent(String message, HashMap<String, String> data) {
        CustomEvent event = new CustomEvent(message);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            event.putCustomAttribute(entry.getKey(), entry.getValue());
        }
        Answers.getInstance().logCustom(event);
    }
}
