package com.albevex.core.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import com.albevex.core.diagnostics.CrashlyticsTree;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * An analytics event reaches every listener the startup adds (Answers through
 * ContextAnalyticsListener, Flurry's agent through FlurryAnalyticsListener); Timber logs at WARN
 * and above become Crashlytics non-fatal reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.type + " " + (item.throwable != null ? item.throwable.getMessage() : item.msg));
        }
        return lines;
    }

    @Test
    public void eventsFanOutAndWarningsGoToCrashlytics() {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.listeners.add(new ContextAnalyticsListener(app));
        analytics.listeners.add(new FlurryAnalyticsListener(app, "FLURRY_TEST_KEY"));
        final List<String> seen = new ArrayList<>();
        analytics.listeners.add(new AnalyticsListener() {
            @Override
            public void onEvent(String message, HashMap<String, String> data) {
                seen.add(message + " " + data);
            }
        });
        try {
            analytics.logEvent("UnlockCode", "device", "abc");
            assertEquals("[UnlockCode {device=abc}]", seen.toString());
            assertEquals("[3 UnlockCode {device=abc}]", logged("Answers").toString());
        } finally {
            analytics.listeners.clear();
        }

        Fabric.with(app, new Crashlytics(null, null, new CrashlyticsCore()));
        CrashlyticsTree tree = new CrashlyticsTree();
        Timber.plant(tree);
        try {
            Timber.d("debug line");
            Timber.i("info line");
            Timber.w("low storage");
            Timber.e(new IllegalStateException("broken store"));
        } finally {
            Timber.uproot(tree);
        }
        assertEquals("[" + Log.WARN + " low storage, " + Log.WARN + " broken store]", logged("Crashlytics").toString());
    }
}
