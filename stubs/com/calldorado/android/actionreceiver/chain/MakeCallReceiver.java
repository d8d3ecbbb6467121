// Stand-in for the caller-ID SDK's missing link of its intent chain for MAKE_CALL: sent by the
// in-call overlay after a quick SMS with shouldTriggerAcFromSms, it opens the after-call screen
// (CallerIdActivity) for the call's number.
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.Search;

public class MakeCallReceiver extends IntentChainHandler {
    public MakeCallReceiver(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.MAKE_CALL")) {
            if (intent.getBooleanExtra("shouldTriggerAcFromSms", false)) {
                Search search = new Search();
                Search.applyNumber(application.getCallData().getNumber(), search);
                context.startActivity(new Intent(context, CallerIdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("search", Search.toJson(search).toString()));
            }
        } else if (next != null) {
            next.handleIntent(intent);
        }
    }
}
