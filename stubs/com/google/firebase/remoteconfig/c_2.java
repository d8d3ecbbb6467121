// Stand-in for Remote Config's obfuscated com.google.firebase.remoteconfig.c_2: a() gives the
// success continuation that ends fetch(): a successful fetch becomes a Task<Void>.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class c_2 {
    private c_2() {
    }

    public static SuccessContinuation<ConfigContainer, Void> a() {
        return fetched -> Task.forResult(null);
    }
}
