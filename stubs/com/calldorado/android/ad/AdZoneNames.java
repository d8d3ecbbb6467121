// Stand-in for the caller-ID SDK's missing class AdZoneNames: the default ad zone's name.
package com.calldorado.android.ad;

public class AdZoneNames {
    public static String getDefaultZone() { return "aftercall_interstitial"; }
}
