/*
 * Handles one action in a chain of intent handlers. A CONTACT_MANUAL broadcast, when the handler
 * is enabled, has its contact-manual-data string copied into a bundle tagged "contact-manual", and
 * that bundle is passed to CalldoradoCommunicationService. Any other action, or a disabled
 * handler, hands the intent to next if one is set.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.Logger;
import com.calldorado.android.service.CalldoradoCommunicationService;

public class ContactManualReceiver extends IntentChainHandler {
    private static final String TAG = ContactManualReceiver.class.getSimpleName();

    public ContactManualReceiver(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        // Both conditions must hold, so a CONTACT_MANUAL intent that arrives while the handler is
        // disabled falls through to next rather than being dropped.
        if (intent.getAction().equals("com.calldorado.android.intent.CONTACT_MANUAL") && enabled) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            String stringExtra = this.intent.getStringExtra("contact-manual-data");
            Logger.debug(TAG, "Contact manual json: ".concat(String.valueOf(stringExtra)));
            // A missing extra ends handling silently, and the intent is not forwarded to next
            // either.
            if (stringExtra != null) {
                Bundle bundle = createBundle("contact-manual");
                bundle.putString("contact-manual-data", stringExtra);
                Intent intent2 = new Intent();
                intent2.putExtra("bundle", bundle);
                // Failures to start the service are printed and swallowed, so this handler does
                // not throw into the chain.
                try {
                    CalldoradoCommunicationService.start(context, intent2, "ContactManualReceiver");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (next != null) {
            next.handleIntent(intent);
        }
    }
}
