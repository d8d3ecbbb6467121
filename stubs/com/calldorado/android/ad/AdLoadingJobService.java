// Stand-in for the caller-ID SDK's missing class AdLoadingJobService: its ad loading job (API 26+).
// Here a start request is handed to the AdLoadingService stand-in, which records it.
package com.calldorado.android.ad;

import android.content.Context;

public class AdLoadingJobService {
    public static void start(Context context, String reason) { AdLoadingService.start(context, reason); }

    /** The scheduled job's id for one trigger. */
    public static int getJobId(AdResultSet.AdTrigger trigger) { return 0x0ad0 + trigger.ordinal(); }
}
