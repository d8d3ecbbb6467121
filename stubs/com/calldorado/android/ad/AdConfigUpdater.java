// Stand-in for the caller-ID SDK's missing class AdConfigUpdater: re-reads the ad settings after a
// config reply. There is no ad loading here, so it only logs.
package com.calldorado.android.ad;

import android.content.Context;
import android.util.Log;

public class AdConfigUpdater {
    public static void update(Context context) { Log.d("AdConfigUpdater", "ad config updated"); }
}
