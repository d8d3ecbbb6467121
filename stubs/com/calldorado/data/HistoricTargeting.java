// Stand-in for the caller-ID SDK's missing class HistoricTargeting: the ad targeting history the server sends, kept as
// the JSON the server sent and written back unchanged.
package com.calldorado.data;

import org.json.JSONObject;

public class HistoricTargeting {
    public JSONObject json = new JSONObject();

    public static JSONObject toJson(HistoricTargeting x) { return x.json; }
}
