// Stand-in for the caller-ID SDK's missing class com.calldorado.data.PriorityList: which host
// app's SDK instance takes precedence. JSON: {"spid": s, "timestamp": ms,
// "entries": [{"package": p, "priority": n}, ...]}.
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PriorityList {
    public String spid;
    private long timestamp;
    public final List<PriorityEntry> entries = new ArrayList<>();

    public Date getTimestamp() { return new Date(timestamp); }

    public static PriorityList fromJson(JSONObject json) {
        PriorityList list = new PriorityList();
        list.spid = json.optString("spid", "0");
        list.timestamp = json.optLong("timestamp");
        JSONArray array = json.optJSONArray("entries");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) list.entries.add(new PriorityEntry(o.optString("package", null), o.optInt("priority")));
        }
        return list;
    }

    public static JSONObject toJson(PriorityList list) {
        JSONObject json = new JSONObject();
        try {
            json.put("spid", list.spid).put("timestamp", list.timestamp);
            JSONArray array = new JSONArray();
            for (PriorityEntry e : list.entries) array.put(new JSONObject().put("package", e.packageName).put("priority", e.priority));
            json.put("entries", array);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
