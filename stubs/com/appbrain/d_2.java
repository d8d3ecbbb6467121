// Stand-in for AppBrain's obfuscated com.appbrain.d_2, whose a(String) AdManager calls once with
// the AppBrain id to set the SDK up. No ad server can be reached: the id is not used.
package com.appbrain;

public final class d_2 {
    private d_2() {
    }

    public static void a(String id) {
    }
}
