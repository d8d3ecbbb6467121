// Stand-in for AppBrain's com.appbrain.AppBrainBanner (the AppBrain SDK is not served by any
// registry reached here). No ad can be loaded, so the banner is an empty view: it takes no
// space and shows nothing.
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    public AppBrainBanner(Context context) {
        super(context);
    }
}
