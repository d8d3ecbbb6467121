// Stand-in for the caller-ID SDK's missing class AdZoneEntry: an ad zone and its provider waterfall.
package com.calldorado.data;

public class AdZoneEntry {
    public String zoneName;
    public AdProfileList profileList = new AdProfileList();

    public AdZoneEntry(String zoneName) { this.zoneName = zoneName; }

    @Override
    public String toString() { return "AdZoneEntry{" + zoneName + ", " + profileList + "}"; }
}
