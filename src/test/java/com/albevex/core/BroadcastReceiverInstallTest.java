package com.albevex.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.albevex.core.analytics.AnalyticsListener;
import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.util.AppUtils;
import com.albevex.data.model.EventRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Play install-referrer broadcast, delivered to the receiver the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverInstallTest {

    @Test
    public void referrerIsQueuedForTheUpdateAndLoggedAsInstallationSource() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, null);
        final List<String> logged = new ArrayList<>();
        AnalyticsListener listener = new AnalyticsListener() {
            @Override
            public void onEvent(String message, HashMap<String, String> data) {
                logged.add(message + " " + data);
            }
        };
        AnalyticsManager.getInstance().listeners.add(listener);
        try {
            String referrer = "utm_source=google&utm_medium=cpc&utm_campaign=spring";
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .setPackage(app.getPackageName()).putExtra("referrer", referrer));
            shadowOf(Looper.getMainLooper()).idle();

            List<EventRecord> records = ApiTasks.appRequests.records(0);
            assertEquals(1, records.size());
            assertEquals(3, records.get(0).type);
            assertEquals(referrer, records.get(0).text);
            assertEquals("[Installation Source {google : cpc=spring}]", logged.toString());
        } finally {
            AnalyticsManager.getInstance().listeners.remove(listener);
        }
    }
}
