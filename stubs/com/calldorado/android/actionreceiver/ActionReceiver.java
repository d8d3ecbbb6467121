// Stand-in for the caller-ID SDK's missing class ActionReceiver: the manifest-registered receiver
// of the SDK's actions. It builds the intent chain of the present handlers, ending with the
// stand-in MAKE_CALL link (MakeCallReceiver), and hands each broadcast to its first link.
package com.calldorado.android.actionreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.android.actionreceiver.chain.*;

public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        Context app = context.getApplicationContext();
        IntentChainHandler first = new WicPositionReceiver(app);
        first.setNext(new CustomIconReceiver(app))
                .setNext(new ContactManualReceiver(app))
                .setNext(new HeartbeatReceiver(app))
                .setNext(new DevSettingsReceiver(app))
                .setNext(new PackagesReceiver(app))
                .setNext(new ServerReplyReceiver(app))
                .setNext(new MakeCallReceiver(app));
        first.handleIntent(intent);
    }
}
