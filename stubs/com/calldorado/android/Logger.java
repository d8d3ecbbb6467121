// Stand-in for the caller-ID SDK's missing class com.calldorado.android.Logger: its log calls,
// written to android.util.Log.
package com.calldorado.android;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void log(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void verbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void trace(String tag) { Log.v(tag, "trace"); }

    public static void debug(String tag, String msg, Throwable t) { Log.d(tag, String.valueOf(msg), t); }

    public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }

    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
