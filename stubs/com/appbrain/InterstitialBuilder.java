// Stand-in for AppBrain's com.appbrain.InterstitialBuilder: create() makes one,
// setOnDoneCallback sets the callback for when a shown interstitial is done, setAdId the placement,
// preload preloads. No ad can be loaded here, so show and maybeShow (show, and show if
// ready) show nothing and answer false; since nothing is ever shown, the callback and the
// placement are not kept. The show requests are counted (showRequests).
package com.appbrain;

import android.content.Context;

public final class InterstitialBuilder {
    /** How many times show or maybeShow asked to show this interstitial. */
    public int showRequests;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDoneCallback) {
        return this;
    }

    public InterstitialBuilder setAdId(AdId placement) {
        return this;
    }

    /** Preload: no ad can be fetched. */
    public InterstitialBuilder preload(Context context) {
        return this;
    }

    /** Show: nothing is shown. */
    public boolean show(Context context) {
        showRequests++;
        return false;
    }

    /** Show if ready: never ready. */
    public boolean maybeShow(Context context) {
        showRequests++;
        return false;
    }
}
