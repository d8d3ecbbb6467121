// Stand-in for the caller-ID SDK's missing class StatsScheduler: its stats dispatch schedule, rebuilt
// on reset (the next AlarmHandler.schedule sets it anew).
package com.calldorado.analytics;

public class StatsScheduler {
    public static void reset() { }
}
