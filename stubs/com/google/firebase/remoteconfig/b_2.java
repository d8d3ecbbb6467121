// Stand-in for Remote Config's obfuscated com.google.firebase.remoteconfig.b_2: a(config) gives
// the listener run once fetched values have been made active: it empties the fetched cache, so
// the same values are not activated twice.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class b_2 {
    private b_2() {
    }

    public static OnSuccessListener<ConfigContainer> a(FirebaseRemoteConfig config) {
        return activated -> config.fetchedConfigsCache.put(null);
    }
}
