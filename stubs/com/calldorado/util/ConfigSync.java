// Stand-in for the caller-ID SDK's missing class com.calldorado.util.ConfigSync: tells the SDK's
// parts that a new server config was stored. Here it only logs.
package com.calldorado.util;

import android.content.Context;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;

public class ConfigSync {
    public static void prepare(Context context) { Logger.debug("ConfigSync", "prepare"); }

    public static void store(ClientConfig config) { Logger.debug("ConfigSync", "stored"); }
}
