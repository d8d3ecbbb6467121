// Stand-in for Play services' obfuscated com.google.android.gms.internal.jm, the Mobile Ads
// (AdMob) entry that ApplicationMain calls as jm.a().a(context, appId) to initialize ads. No
// ad network can be reached here: initialization only logs, and no ad is ever loaded.
package com.google.android.gms.internal;

import android.content.Context;
import android.util.Log;

public final class jm {
    private static final jm instance = new jm();

    private jm() {
    }

    public static jm a() {
        return instance;
    }

    public void a(Context context, String applicationId) {
        Log.d("Ads", "Mobile Ads stand-in: " + applicationId + " initialized, no ads are loaded");
    }
}
