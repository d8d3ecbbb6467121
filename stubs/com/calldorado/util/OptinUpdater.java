// Stand-in for the caller-ID SDK's missing class OptinUpdater: the schedule of the opt-in update
// prompt. Here a reset or schedule request is only logged.
package com.calldorado.util;

import android.content.Context;
import com.calldorado.android.Logger;

public class OptinUpdater {
    public static void reset(Context context) { Logger.debug("OptinUpdater", "reset"); }

    public static void schedule(Context context) { Logger.debug("OptinUpdater", "schedule"); }
}
