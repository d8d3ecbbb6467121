// Stand-in for the lambda that ends Remote Config's FirebaseRemoteConfig.fetch(): create() gives
// the success continuation by which a successful fetch becomes a Task<Void>.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class FetchToVoidContinuation {
    private FetchToVoidContinuation() {
    }

    public static SuccessContinuation<ConfigContainer, Void> create() {
        return fetched -> Task.forResult(null);
    }
}
