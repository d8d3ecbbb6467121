/*
 * Receives the SDK's broadcast that a dynamic re-engagement field was shown. When that field
 * carries the location name and the shared flag is false, it logs a "Not Clicked" analytics event.
 * CalldoradoHelper.showReEngagement resets the flag each time it runs.
 */
package and.p2l.lib.ui.helper.calldorado;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class DynamicReEngagementReceiver extends BroadcastReceiver{
    /**
     * Static state shared with CalldoradoHelper, which sets it to false. It is only read here.
     */
    public static boolean reEngagementClicked = false;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("com.calldorado.android.intent.DYNAMIC_RE_ENGAGEMENT_SHOWN")) {
            Bundle b = intent.getExtras();
            if (b != null) {
                String name = b.getString("reEngagementName");
                // Matches the broadcast's name extra against the same host string CalldoradoHelper
                // uses for its field name.
                if (name.equals(CalldoradoHelper.locationHost) && !reEngagementClicked) {
                    Answers.getInstance().logCustom(new CustomEvent("Calldorado").putCustomAttribute("reEngagementFieldLocation", "Not Clicked"));
                    reEngagementClicked = false;
                }
            }
        }
    }
}
