// Stand-in for the caller-ID SDK's missing class com.calldorado.data.ClientList: the host apps
// (by clid) that embed the SDK on this device, with when each was last heard from.
// JSON: {"timestamp": ms, "clients": [ClientEntry, ...]}.
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClientList {
    private long timestamp;
    private final List<ClientEntry> clients = new ArrayList<>();

    public Date getTimestamp() { return new Date(timestamp); }

    public ClientEntry findByClid(String clid) {
        for (ClientEntry e : clients) if (e.clid != null && e.clid.equals(clid)) return e;
        return null;
    }

    public static ClientList fromJson(JSONObject json) {
        ClientList list = new ClientList();
        list.timestamp = json.optLong("timestamp");
        JSONArray array = json.optJSONArray("clients");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) list.clients.add(new ClientEntry(o.optString("clid", null), o.optLong("timestamp")));
        }
        return list;
    }

    public static JSONObject toJson(ClientList list) {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", list.timestamp);
            JSONArray array = new JSONArray();
            for (ClientEntry e : list.clients) array.put(new JSONObject().put("clid", e.clid).put("timestamp", e.timestamp));
            json.put("clients", array);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
