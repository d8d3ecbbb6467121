// Stand-in for the caller-ID SDK's missing class AdZoneList: the ad zones, with their JSON form
// ([{"zone": name, "profiles": [...]}]) as stored in the banner preferences.
package com.calldorado.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdZoneList extends ArrayList<AdZoneEntry> {
    public AdZoneEntry getEntry(String zoneName) {
        for (AdZoneEntry e : this) if (e.zoneName.equals(zoneName)) return e;
        return null;
    }

    public void removeZone(String zoneName) { remove(getEntry(zoneName)); }

    public static AdZoneList fromJson(JSONArray array) {
        AdZoneList list = new AdZoneList();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject zone = array.optJSONObject(i);
            AdZoneEntry entry = new AdZoneEntry(zone.optString("zone"));
            JSONArray profiles = zone.optJSONArray("profiles");
            for (int j = 0; profiles != null && j < profiles.length(); j++) entry.profileList.add(AdProfileModel.fromJson(profiles.optJSONObject(j)));
            list.add(entry);
        }
        return list;
    }

    public static JSONArray toJson(Context context, AdZoneList list) {
        JSONArray array = new JSONArray();
        for (AdZoneEntry entry : list) {
            JSONArray profiles = new JSONArray();
            for (AdProfileModel m : entry.profileList) profiles.put(m.toJson());
            try {
                array.put(new JSONObject().put("zone", entry.zoneName).put("profiles", profiles));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return array;
    }
}
