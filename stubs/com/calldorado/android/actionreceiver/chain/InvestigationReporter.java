// Stand-in for the caller-ID SDK's missing class InvestigationReporter: reports a moment of the
// overlay's life; recorded with the tracker's investigation keys.
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;

import com.calldorado.util.AnalyticsTracker;

public class InvestigationReporter {
    public static void report(Context context, String key) { AnalyticsTracker.trackInvestigation(context, key); }
}
