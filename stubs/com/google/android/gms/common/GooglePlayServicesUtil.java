// Stand-in for Play services' com.google.android.gms.common.GooglePlayServicesUtil (its library,
// play-services-base, is not a dependency; ConnectionResult comes from play-services-basement).
// The stand-ins in this source root take the place of Play services, so it answers
// ConnectionResult.SUCCESS and the app's push registration path runs (with the push stand-ins,
// which reach no server).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
