package com.calldorado.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calldorado.android.CalldoradoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

/** WifiReceiver and StatsReceiver, through their manifest entries, and the stat helpers. */
@RunWith(RobolectricTestRunner.class)
public class StatsReceiversTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        StatsCommunicationService.queue.clear();
        StatsCommunicationService.dispatches.clear();
    }

    private void wifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiUpDispatchesTheQueuedStatsAndWifiDownDoesNot() {
        wifi(false);
        assertEquals(0, StatsCommunicationService.dispatches.size());
        wifi(true);
        assertEquals(Arrays.asList("Wifi 2"), StatsCommunicationService.dispatches);
        assertEquals("WifiReceiver", app.getSharedPreferences("cdo_stats", 0).getString("lastActivator", null));
    }

    @Test
    public void aDeviceWithoutWifiDispatchesNothing() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, StatsCommunicationService.dispatches.size());
    }

    @Test
    public void dailyAlarmDispatchesOtherActionsAndNoActionDoNot() {
        app.sendBroadcast(new Intent("ACTION_DAILY_ALARM"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Alarm"), StatsCommunicationService.dispatches);
        new StatsReceiver().onReceive(app, new Intent("ACTION_WEEKLY_ALARM"));
        new StatsReceiver().onReceive(app, new Intent());
        assertEquals(1, StatsCommunicationService.dispatches.size());
    }

    @Test
    public void helpersEnqueueTheStatIntentsTheyBuild() {
        StatsReceiver.logAdClick(app, "banner");
        StatsReceiver.sendEventArray(app, new ArrayList<>(Arrays.asList("a", "b")));
        StatsReceiver.logIdleEndCall(app); // phonestate logging off: dropped
        CalldoradoApplication.getInstance(app).getClientConfig().save("logLevel", "phonestate");
        StatsReceiver.logIdleEndCall(app);
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("enableWicStats", true).commit();
        StatsReceiver.logWicEvent(app, "wic_a_click_sms"); // dropped by the WIC filter
        StatsReceiver.logWicEvent(app, "wic_a_search_during_call");
        assertEquals(4, StatsCommunicationService.queue.size());
        String key = "com.calldorado.stats.receiver.extra.event_string";
        assertEquals("ad_click_banner", StatsCommunicationService.queue.get(0).getStringExtra(key));
        assertEquals(Arrays.asList("a", "b"), StatsCommunicationService.queue.get(1).getStringArrayListExtra("com.calldorado.stats.receiver.extra.event_array"));
        assertEquals("ps_idle_end_call", StatsCommunicationService.queue.get(2).getStringExtra(key));
        assertEquals("wic_a_search_during_call", StatsCommunicationService.queue.get(3).getStringExtra(key));
        assertTrue(StatsCommunicationService.queue.get(3).getLongExtra("PARAM_EXTRA_EVENT_TIMESTAMP", 0) > 0);
    }
}
