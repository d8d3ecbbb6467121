// Stand-in for the crash-reporting kit com.crash.kit.CrashKit that ApplicationMain starts
// through sdk.kit.core.android.KitLoader (no registry serves it). No report is sent anywhere:
// the user identifier is not recorded.
package com.crash.kit;

public class CrashKit {
    public static void setUserIdentifier(String identifier) {
    }
}
