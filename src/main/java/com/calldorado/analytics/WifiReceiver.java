/*
 * Reacts to connectivity-change broadcasts by checking whether Wi-Fi is connected. If it is, it
 * asks StatsCommunicationService to dispatch queued stats labelled "Wifi 2" and reports that
 * through AnalyticsUtil; other actions and non-Wi-Fi connections are ignored.
 */
package com.calldorado.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calldorado.android.Logger;
import com.calldorado.util.AnalyticsUtil;

public class WifiReceiver extends BroadcastReceiver {
    private static final String TAG = WifiReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            Logger.debug(TAG, "CONNECTIVITY_ACTION");
            boolean isWifi = false;
            // A missing ConnectivityManager or Wi-Fi NetworkInfo counts as not connected, so
            // nothing is dispatched.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                android.net.NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isWifi = wifiInfo != null && wifiInfo.isConnected();
            }
            Logger.debug(TAG, "connected2WiFi=" + isWifi);
            if (isWifi) {
                Logger.debug(TAG, "isConnectedViaWifi");
                // Unlike the other dispatch callers, this passes the receiver's context directly
                // rather than the application context.
                StatsCommunicationService.dispatch(context, "Wifi 2");
                AnalyticsUtil.onStatsDispatched(context, TAG);
            }
        }
    }
}
