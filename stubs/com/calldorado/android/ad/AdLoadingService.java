// Stand-in for the caller-ID SDK's missing class AdLoadingService: its ad loading. Here a start
// request is logged; no ad is loaded. Bound (the debug pages below API 21), it hands out itself,
// with its network log and the network callback that adds to it.
package com.calldorado.android.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Binder;
import android.os.IBinder;

import app.prefs.NetworkLog;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;

public class AdLoadingService extends Service {
    public static final String TAG = AdLoadingService.class.getSimpleName();
    public static void start(Context context, String reason) { Logger.debug(TAG, "start: " + reason); }

    public interface LogUpdateListener { void onLogUpdated(NetworkLog log); }

    public final class LoadingBinder extends Binder {
        public AdLoadingService getService() { return AdLoadingService.this; }
    }

    public int activeWaterfalls;
    public BufferListener bufferListener;
    public ClientConfig clientConfig;
    public LogUpdateListener logUpdateListener;
    public boolean isDefaultNetworkCallbackSet;
    public NetworkLog networkLogs;

    /** Adds each change of the default network to the log and hands the log on. */
    public final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override public void onAvailable(Network network) { log("available " + network); }
        @Override public void onLost(Network network) { log("lost " + network); }
    };

    private void log(String line) {
        if (networkLogs == null) networkLogs = new NetworkLog();
        networkLogs.add(System.currentTimeMillis() + " " + line);
        if (logUpdateListener != null) logUpdateListener.onLogUpdated(networkLogs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clientConfig = CalldoradoApplication.getInstance(this).getClientConfig();
    }

    @Override
    public IBinder onBind(Intent intent) { return new LoadingBinder(); }

    /** No ad is loaded here, so no timeout applies. */
    public void setDebugTimeout(long timeout) { }
}
