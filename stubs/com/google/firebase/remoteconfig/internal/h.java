// Stand-in for Remote Config's obfuscated com.google.firebase.remoteconfig.internal.h:
// a(handler, minimumIntervalSeconds) gives the continuation that fetches from Firebase's server
// once the fetched cache has been read. No server can be reached here, so the fetch always
// fails with an IOException: no new values, and the caller's failure listener runs.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public final class h {
    private h() {
    }

    public static Continuation<ConfigContainer, Task<ConfigContainer>> a(ConfigFetchHandler handler, long minimumFetchIntervalSeconds) {
        return cached -> Task.forException(new IOException("Remote Config server cannot be reached"));
    }
}
