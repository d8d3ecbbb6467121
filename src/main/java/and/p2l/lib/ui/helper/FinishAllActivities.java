/*
 * Singleton that holds an intent filter and a receiver for one finish action. An activity that
 * registers the shared receiver with this filter is finished when sendFinishBroadcast sends that
 * action. The receiver calls finish only when the receiving context is an Activity.
 */
package and.p2l.lib.ui.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcast used to finish every activity that registered the receiver.
 */
public final class FinishAllActivities {

    private static final FinishAllActivities instance = new FinishAllActivities();

    public final static FinishAllActivities getInstance() {

        return instance;
    }

    public final IntentFilter filter = new IntentFilter();

    public final FinishReceiver receiver = new FinishReceiver();

    public final String action = "and.p2l.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
    
    private FinishAllActivities() {

        filter.addAction(action);
    }
    
    public final class FinishReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(action)) {

                if (context instanceof Activity)
                    ((Activity)context).finish();
            }
        }
    }

    public static void sendFinishBroadcast(Context context) {

        // Uses the same literal as the action field, so the two must be changed together or
        // registered receivers stop matching.
        context.sendBroadcast(new Intent("and.p2l.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION"));
    }
}
