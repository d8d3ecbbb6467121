// Stand-in for the caller-ID SDK's missing class AdRequestTask: asks the ad waterfall for one ad.
// The ad networks are not in this build: the request is logged and answered "no ad" (null) on
// the main thread.
package com.calldorado.android.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calldorado.android.Logger;

public class AdRequestTask {
    public interface Callback { void onResult(AdResultSet result); }

    public AdRequestTask(Context context, final Callback callback, AdResultSet.AdTrigger trigger) {
        Logger.debug("AdRequestTask", "ad request: " + trigger);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(null));
    }
}
