// Stand-in for the caller-ID SDK's missing class AlarmHandler: on the daily alarm it hands the
// queued stats to the stats service.
package com.calldorado.analytics;

import android.content.Context;

public class AlarmHandler {
    public static void dispatch(Context context, String reason) {
        StatsCommunicationService.dispatch(context, reason);
    }

    /** Sets the daily stats alarm anew: recorded as a dispatch request. */
    public static void schedule(Context context) { StatsCommunicationService.dispatch(context, "schedule"); }

    /** A third-party library's periodic work: there is none in this build, so it is only logged. */
    public static void scheduleForLibrary(Context context, String library) { android.util.Log.d("AlarmHandler", "schedule " + library); }
}
