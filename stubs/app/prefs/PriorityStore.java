// Stand-in for the caller-ID SDK's missing class app.prefs.PriorityStore: keeps the priority
// list shared between host apps and the server's priority id (spid) in SharedPreferences.
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.data.PriorityList;

import org.json.JSONException;
import org.json.JSONObject;

public class PriorityStore {
    private final SharedPreferences prefs;

    public PriorityStore(Context context) {
        prefs = context.getSharedPreferences("calldorado.screenPrio", Context.MODE_PRIVATE);
    }

    public PriorityList getPriorityList() {
        String json = prefs.getString("priorityList", null);
        try {
            return json == null ? null : PriorityList.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setPriorityList(PriorityList list) {
        prefs.edit().putString("priorityList", list == null ? null : PriorityList.toJson(list).toString()).apply();
    }

    public String getSpid() { return prefs.getString("spid", null); }

    public void setSpid(String spid) { prefs.edit().putString("spid", spid).apply(); }
}
