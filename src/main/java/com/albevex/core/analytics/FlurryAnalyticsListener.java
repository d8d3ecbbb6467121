/*
 * Connects the analytics listener callbacks to the Flurry SDK. The constructor builds the agent
 * once with the given API key. Each page view, session start, session end and event is then
 * forwarded as the matching FlurryAgent call, and page views are logged as a plain event named
 * "Page View".
 */
package com.albevex.core.analytics;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class FlurryAnalyticsListener extends AnalyticsListener {
    private String apiKey;
    
    public FlurryAnalyticsListener(Context context, String apiKey) {
        this.apiKey = apiKey;
                
        // Flurry captures uncaught exceptions, and a session resumed within 10 ms continues the
        // previous one instead of starting a new one.
        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .build(context, apiKey);

    }
    
    @Override
    public final void onPageView() {
        FlurryAgent.logEvent("Page View");
    }

    @Override
    public final void onStartSession(Activity context) {
        FlurryAgent.onStartSession(context);        
    }
    
    @Override
    public final void onEndSession(Activity context) {
        FlurryAgent.onEndSession(context);        
    }

    @Override
    public final void onEvent(String message, HashMap<String, String> data) {
        FlurryAgent.logEvent(message, data);
    }
}
