// Stand-in for the caller-ID SDK's missing class PriorityPayload: the payload host apps broadcast
// to each other. JSON: {'priorityList': PriorityList, 'clientList': ClientList}.
package com.calldorado.data;

import org.json.JSONObject;

public class PriorityPayload {
    public PriorityList priorityList;
    public ClientList clientList;

    public static PriorityPayload fromJson(JSONObject json) {
        PriorityPayload p = new PriorityPayload();
        JSONObject o = json.optJSONObject("priorityList");
        if (o != null) p.priorityList = PriorityList.fromJson(o);
        o = json.optJSONObject("clientList");
        if (o != null) p.clientList = ClientList.fromJson(o);
        return p;
    }
}
