// Stand-in for the caller-ID SDK's missing class AdContainer: the ad zones and their provider
// waterfalls, read from the SDK's banner preferences ("calldorado.banners", key adZones).
package com.calldorado.android.ad;

import android.content.Context;

import com.calldorado.data.AdZoneList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdContainer {
    public static final String TAG = AdContainer.class.getSimpleName();
    public final Context context;
    public AdZoneList adZoneList;

    public AdContainer(Context context) {
        this.context = context;
        JSONArray zones = null;
        try {
            zones = new JSONArray(context.getSharedPreferences("calldorado.banners", 0).getString("adZones", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adZoneList = AdZoneList.fromJson(zones);
    }

    public AdZoneList getZones() { return adZoneList; }

    public void setZones(AdZoneList zones) { adZoneList = zones; }

    /** The zones are not filtered here. */
    public void setZoneFilter(String filter) { }
}
