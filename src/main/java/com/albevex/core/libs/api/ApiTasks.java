package com.albevex.core.libs.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.albevex.common.model.LocationData;
import com.albevex.core.util.AppUtils;
import com.albevex.data.model.EventRecord;
import com.albevex.util.bits.IndexSet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A small persisted queue of task ids, event records and counters per numbered slot, kept in the
 * "api_tasks" preferences (in memory while AppUtils has no context). In appTasks and pingTasks
 * slot 0 is the set the remote config enables (all while it was never put) and slot 1 the tasks
 * waiting to be sent; appRequests keeps its update task ids and records in slot 0. ApiRequestSender
 * drains them into the request bodies.
 */
public final class ApiTasks {
    public static final ApiTasks appTasks = new ApiTasks("app");
    public static final ApiTasks pingTasks = new ApiTasks("ping");
    public static final ApiTasks appRequests = new ApiTasks("requests");
    public static final ApiTasks launchCounter = new ApiTasks("launch");

    /**
     * Parameters waiting to go out with the next request (1: the location for ping 5); null when
     * none is waiting.
     */
    public volatile HashMap<Integer, LocationData> pending;

    private final String name;
    private final HashMap<String, String> memory = new HashMap<>();

    private ApiTasks(String name) {
        this.name = name;
    }

    public synchronized void put(int slot, IndexSet tasks) {
        write("s" + slot, String.valueOf(tasks.bits));
    }

    public synchronized IndexSet get(int slot) {
        String value = read("s" + slot);
        return new IndexSet(value == null ? 0 : Integer.parseInt(value));
    }

    public synchronized void enqueue(int slot, int task) {
        put(slot, new IndexSet(get(slot).bits | (1 << task)));
    }

    public synchronized void remove(int slot, int task) {
        put(slot, new IndexSet(get(slot).bits & ~(1 << task)));
    }

    public synchronized boolean isEnabled(int task) {
        return read("s0") == null || get(0).contains(task);
    }

    public synchronized boolean hasPending(int task) {
        return get(1).contains(task) && isEnabled(task);
    }

    public void ping(int task) {
        enqueue(1, task);
    }

    public void schedule(int task) {
        enqueue(1, task);
    }

    public synchronized void setParameter(int key, LocationData value) {
        HashMap<Integer, LocationData> parameters = pending == null ? new HashMap<Integer, LocationData>() : pending;
        parameters.put(key, value);
        pending = parameters;
    }

    public synchronized void enqueue(int slot, EventRecord record) {
        try {
            JSONArray records = recordArray(slot);
            records.put(new JSONObject().put("type", record.type).put("text", record.text).put("number", record.number));
            write("r" + slot, records.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<EventRecord> records(int slot) {
        List<EventRecord> list = new ArrayList<>();
        try {
            JSONArray records = recordArray(slot);
            for (int i = 0; i < records.length(); i++) {
                JSONObject o = records.getJSONObject(i);
                list.add(o.has("text") ? new EventRecord(o.getInt("type"), o.getString("text"))
                        : new EventRecord(o.getInt("type"), o.getInt("number")));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * Drops the first count records of the slot, the ones a request carried.
     */
    public synchronized void removeRecords(int slot, int count) {
        try {
            JSONArray records = recordArray(slot);
            JSONArray rest = new JSONArray();
            for (int i = count; i < records.length(); i++) {
                rest.put(records.get(i));
            }
            write("r" + slot, rest.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void increment(int slot, int by) {
        write("c" + slot, String.valueOf(count(slot) + by));
    }

    private int count(int slot) {
        String value = read("c" + slot);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public synchronized boolean isFirst(int slot) {
        return count(slot) == 1;
    }

    private JSONArray recordArray(int slot) throws org.json.JSONException {
        String value = read("r" + slot);
        return new JSONArray(value == null ? "[]" : value);
    }

    private SharedPreferences preferences() {
        Context context = AppUtils.appContext;
        return context == null ? null : context.getSharedPreferences("api_tasks", Context.MODE_PRIVATE);
    }

    private String read(String key) {
        SharedPreferences prefs = preferences();
        return prefs == null ? memory.get(key) : prefs.getString(name + "." + key, null);
    }

    private void write(String key, String value) {
        SharedPreferences prefs = preferences();
        if (prefs == null) {
            memory.put(key, value);
        } else {
            prefs.edit().putString(name + "." + key, value).commit();
        }
    }
}
