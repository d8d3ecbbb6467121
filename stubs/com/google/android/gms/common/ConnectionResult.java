// Stand-in for Play services' com.google.android.gms.common.ConnectionResult: the status code
// SUCCESS that GcmRegistrar compares with.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
