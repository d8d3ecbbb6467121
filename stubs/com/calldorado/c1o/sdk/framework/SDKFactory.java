// Stand-in for the missing network-measurement SDK that the caller-ID SDK starts (SDKFactory):
// that SDK is not part of this build, so its service never runs; calls are only logged.
package com.calldorado.c1o.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public class SDKFactory {
    private static final SDKFactory sdk = new SDKFactory();

    public static SDKFactory getTheSDK() { return sdk; }

    public boolean isAnaServiceActive(Context context) { return false; }

    public void initializeWithApiKey(String key, Context context) { Log.d("SDKFactory", "initialize"); }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) { }

    public void unRegisterReceiver(Context context, BroadcastReceiver receiver) { }

    public void setAaid(String aaid, Context context) { }

    public void stopAnaService() { }
}
