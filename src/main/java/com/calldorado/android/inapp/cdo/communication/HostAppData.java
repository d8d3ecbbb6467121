/*
 * Holds one module name and its config string, and converts them to and from a JSON object with
 * the keys "module" and "config". HostAppDataConfig uses both conversions for each entry of its
 * array.
 */
package com.calldorado.android.inapp.cdo.communication;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HostAppData implements Serializable {

    public String moduleName = "";
    public String config = "";

    /**
     * Each key is read in its own try block, so a missing key leaves only that field at its
     * empty-string default. For example, {"module":"x"} yields moduleName "x" and config "".
     */
    protected static HostAppData fromJson(JSONObject jsonObject) {

        HostAppData hostAppData = new HostAppData();


        try {
            hostAppData.moduleName = jsonObject.getString("module");
        } catch (JSONException e) {
        }

        try {
            hostAppData.config = jsonObject.getString("config");
        } catch (JSONException e) {
        }

        return hostAppData;
    }


    /**
     * Returns null for null input. Otherwise each field is put separately, so a failed put is only
     * printed and the other field is still written.
     */
    public static JSONObject toJson(HostAppData hostAppData) {
        if (hostAppData == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("module", hostAppData.moduleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            jsonObject.put("config", hostAppData.config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
