// Stand-in for the caller-ID SDK's missing class DebugConfigParser: turns a server reply into the
// objects the reply handler acts on: 'config' -> ServerConfig, 'search' -> Search,
// 'commands' -> its strings; and back: the current settings as a debug config ('config').
package com.calldorado.util;

import android.content.Context;
import com.calldorado.data.Search;
import com.calldorado.data.ServerConfig;
import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;

public class DebugConfigParser {
    public static ArrayList<Object> parse(Context context, JSONObject reply) {
        ArrayList<Object> list = new ArrayList<>();
        if (reply == null) return list;
        JSONObject config = reply.optJSONObject("config");
        if (config != null) list.add(ServerConfig.fromJson(config));
        JSONObject search = reply.optJSONObject("search");
        if (search != null) list.add(Search.fromJson(search));
        JSONArray commands = reply.optJSONArray("commands");
        for (int i = 0; commands != null && i < commands.length(); i++) list.add(commands.optString(i));
        return list;
    }

    public static JSONObject buildConfigObject(Context context) throws org.json.JSONException {
        return new JSONObject().put("config", ServerConfig.toJson(context));
    }
}
