/*
 * Wraps a list of HostAppData entries and maps it to and from a JSON object whose
 * "dynamic-configs" array holds one object per entry. Each element is converted by HostAppData's
 * own fromJson and toJson, so the key names for a single entry live there.
 */
package com.calldorado.android.inapp.cdo.communication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostAppDataConfig implements Serializable {

    public ArrayList<HostAppData> configs = new ArrayList<>();

    /*
    {
    "dynamic-configs": [
        {HostAppData object},
        {HostAppData object}
    ]
    }
    */

    public static HostAppDataConfig fromJson(JSONObject jsonObject) {
        HostAppDataConfig hostAppDataConfig = new HostAppDataConfig();
        try {
            // A missing array, or an element that isn't an object, throws and ends the loop
            // silently. Entries read before the failure stay in the list, so a bad third element
            // still returns a config with two entries.
            JSONArray jsonArray = jsonObject.getJSONArray("dynamic-configs");
            for (int i = 0; i < jsonArray.length(); i++) {
                hostAppDataConfig.configs.add(HostAppData.fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return hostAppDataConfig;
    }

    /**
     * Null input gives null. An empty list still writes an empty "dynamic-configs" array, so the
     * reading side sees zero entries rather than a missing key.
     */
    public static JSONObject toJson(HostAppDataConfig hostAppDataConfig) {
        if (hostAppDataConfig == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            JSONArray configArray = new JSONArray();

            for (HostAppData appData : hostAppDataConfig.configs) {
                configArray.put(HostAppData.toJson(appData));
            }

            json.put("dynamic-configs", configArray);
        } catch (JSONException e) {
        }

        return json;
    }
}
