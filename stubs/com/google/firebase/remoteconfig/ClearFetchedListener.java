// Stand-in for the lambda of Remote Config's FirebaseRemoteConfig.activateFetched(): create(config)
// gives the listener run once fetched values have been made active: it empties the fetched cache,
// so the same values are not activated twice.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public final class ClearFetchedListener {
    private ClearFetchedListener() {
    }

    public static OnSuccessListener<ConfigContainer> create(FirebaseRemoteConfig config) {
        return activated -> config.fetchedConfigsCache.put(null);
    }
}
