// Stand-in for AppBrain's obfuscated com.appbrain.g_2 (the interstitial builder): a() creates
// one, a(Runnable) sets the callback for when a shown interstitial is done, a(a_2) the placement,
// a(Context) preloads. No ad can be loaded here, so b(context) and c(context) (show, and show if
// ready) show nothing and answer false; since nothing is ever shown, the callback and the
// placement are not kept. The show requests are counted (showRequests).
package com.appbrain;

import android.content.Context;

public final class g_2 {
    /** How many times b or c asked to show this interstitial. */
    public int showRequests;

    private g_2() {
    }

    public static g_2 a() {
        return new g_2();
    }

    public g_2 a(Runnable onDoneCallback) {
        return this;
    }

    public g_2 a(a_2 placement) {
        return this;
    }

    /** Preload: no ad can be fetched. */
    public g_2 a(Context context) {
        return this;
    }

    /** Show: nothing is shown. */
    public boolean b(Context context) {
        showRequests++;
        return false;
    }

    /** Show if ready: never ready. */
    public boolean c(Context context) {
        showRequests++;
        return false;
    }
}
