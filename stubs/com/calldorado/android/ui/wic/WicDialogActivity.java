// Stand-in for the caller-ID SDK's missing class WicDialogActivity: the overlay shown as an
// activity where it may not be drawn over other apps; it closes on the "stop_activity" broadcast.
package com.calldorado.android.ui.wic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WicDialogActivity extends Activity {
    private final BroadcastReceiver stop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { finish(); }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, WicDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(stop, new IntentFilter("stop_activity"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stop);
        super.onDestroy();
    }
}
