// Stand-in for the caller-ID SDK's missing class CurrentTargeting: the ad targeting the server sends for now, kept as
// the JSON the server sent and written back unchanged.
package com.calldorado.data;

import org.json.JSONObject;

public class CurrentTargeting {
    public JSONObject json = new JSONObject();

    public static JSONObject toJson(CurrentTargeting x) { return x.json; }
}
