/*
 * Stores the icon string from a SET_CUSTOM_ICON broadcast in XMLAttributes. Unlike most handlers
 * here it never checks enabled, and it forwards other actions to next.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;

public class CustomIconReceiver extends IntentChainHandler {
    private static final String TAG = CustomIconReceiver.class.getSimpleName();

    public CustomIconReceiver(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SET_CUSTOM_ICON")) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            Logger.debug(TAG, " processing intent ...");
            String stringExtra = this.intent.getStringExtra("icon");
            // Without an icon extra the intent is consumed with no effect and is not forwarded.
            if (stringExtra != null) {
                XMLAttributes.getInstance(context).setCustomIcon(stringExtra);
            }
        } else if (next != null) {
            next.handleIntent(intent);
        }
    }
}
