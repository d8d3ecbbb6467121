/*
 * Saves the wicPosition int from a WIC_POSITION broadcast into ClientConfig, using 0 when the
 * extra is missing. It ignores enabled and forwards other actions to next.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.Logger;

public class WicPositionReceiver extends IntentChainHandler {
    private static final String TAG = WicPositionReceiver.class.getSimpleName();

    public WicPositionReceiver(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.WIC_POSITION")) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            application.getClientConfig().setWicPosition(this.intent.getIntExtra("wicPosition", 0));
        } else if (next != null) {
            next.handleIntent(intent);
        }
    }
}
