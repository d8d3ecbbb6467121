/*
 * Refreshes the last-seen time of a known client. A HEARTBEAT broadcast with a clid, when the
 * handler is enabled, sets that client entry's timestamp to now and writes the list back to
 * ClientConfig. An unknown clid, a missing list or a missing clid changes nothing, and other
 * actions or a disabled handler go to next.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;

public class HeartbeatReceiver extends IntentChainHandler {
    private static final String TAG = HeartbeatReceiver.class.getSimpleName();

    public HeartbeatReceiver(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.HEARTBEAT") && enabled) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            String stringExtra = this.intent.getStringExtra("clid");
            if (stringExtra != null) {
                ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
                com.calldorado.data.ClientList clientList = config.getClientList();
                if (clientList != null) {
                    com.calldorado.data.ClientEntry clientEntry = clientList.findByClid(stringExtra);
                    if (clientEntry != null) {
                        Logger.info(TAG, "updating timestamp for clid = ".concat(String.valueOf(stringExtra)));
                        // The entry is changed in place inside clientList, which is then handed
                        // back through setClientList.
                        clientEntry.timestamp = System.currentTimeMillis();
                        config.setClientList(clientList);
                    }
                }
            }
        } else if (next != null) {
            next.handleIntent(intent);
        }
    }
}
