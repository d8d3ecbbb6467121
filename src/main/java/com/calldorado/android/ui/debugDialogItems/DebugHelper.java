/*
 * Static helpers for the debug screens: view ids for old platforms, a padded ScrollView, a
 * download that feeds a debug configuration into the normal server-reply handling, an upload of
 * the current configuration, storage of a network log in shared preferences, and a timestamp
 * formatter. Each network method builds its own RequestQueue, calls onStart before queuing, and
 * stops the queue and calls onFinish at the end of both its response and error listeners, so
 * callers can bracket a progress state with LoadCallback.
 */
package com.calldorado.android.ui.debugDialogItems;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.prefs.NetworkLog;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calldorado.android.Logger;
import com.calldorado.android.actionreceiver.chain.ServerReplyReceiver;
import com.calldorado.data.ServerConfig;
import com.calldorado.util.DebugConfigParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugHelper {

    private static final String logTag = DebugHelper.class.getSimpleName();

    /**
     * Shared by every caller of nextId; ids begin at 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    /**
     * Returns the current value and advances the counter; a failed compareAndSet means another
     * thread moved it first, so the loop retries. Ids wrap from 0x00FFFFFF back to 1, keeping them
     * below the 0x01000000 range used by generated resource ids, e.g. at 0x00FFFFFF it returns
     * 0x00FFFFFF and stores 1.
     */
    public static int nextId() {
        int cur;
        do {
            cur = idCounter.get();
            int next = cur + 1;
            if (next > 0x00ffffff) next = 1;
            if (idCounter.compareAndSet(cur, next)) return cur;
        } while (true);
    }

    public static ScrollView createScrollView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        // Zero height with weight 2 lets a vertical LinearLayout parent size it from leftover
        // space; each 20dp margin and side padding is converted to pixels and rounded up, e.g. at
        // density 2.625 it is 52.5, giving 53 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0f);
        layoutParams.topMargin = (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics())) : 0);
        layoutParams.bottomMargin = (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics())) : 0);
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setPadding((context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics())) : 0), 0, (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics())) : 0), 0);
        return scrollView;
    }

    /**
     * Downloads the debug configuration as JSON, parses it and passes the resulting list to
     * ServerReplyReceiver.processReply, as if it were a server reply.
     */
    public static void fetchDebugConfig(final Context context, final LoadCallback callback) {
        // Instantiate the cache
        Cache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap

        // Set up the network to use HttpURLConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue with the cache and network.
        final RequestQueue queue = new RequestQueue(cache, network);

        // Start the queue
        queue.start();

        String url = "https://debugconf.example/api/rootObject";
        url = System.getProperty("debug.configUrl", url); // another server, as a run sets it

        // Formulate the request and handle the response.
        final JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.info(logTag, "Response: " + response.toString());

                        // If the debug_config key is absent, parsing still runs with null; any
                        // parse exception leaves rootObj null, which leads to the error log
                        // instead of processReply.
                        JSONObject debugconf = null;

                        try {
                            debugconf = response.getJSONObject("debug_config");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ArrayList<Object> rootObj = null;
                        try {
                            rootObj = DebugConfigParser.parse(context, debugconf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (rootObj != null)
                        {

                            // Every ServerConfig entry is marked with usingDebugConf before the
                            // list is processed.
                            for(Object item : rootObj)
                            {
                                if (item instanceof ServerConfig)
                                {
                                    ((ServerConfig) item).usingDebugConf = true;
                                }
                            }


                            Logger.debug(logTag, "Debug config parsed: " + rootObj.toString());

                            ServerReplyReceiver serverReplyReceiver = new ServerReplyReceiver(context);
                            serverReplyReceiver.processReply(null, rootObj, new android.content.Intent());
                        } else {
                            Logger.error(logTag, "Parsing error, replylist is null");
                        }

                        // The queue belongs to this call alone, so it is stopped once its single
                        // request is done; onFinish then closes the bracket opened by onStart.
                        queue.stop();
                        callback.onFinish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(logTag, "error=" + error.toString());
                        queue.stop();
                        callback.onFinish();
                    }
                });
        // onStart runs before the request is queued, so it precedes onFinish, which Volley
        // delivers later on the main thread.
        callback.onStart();
        queue.add(jsonObjectRequest);
    }

    /**
     * Sends the object from buildConfigObject as a POST body to the same URL; if building fails,
     * obj stays null and the request goes out without a body.
     */
    public static void postDebugObject(Context context, final LoadCallback callback) {
        // Instantiate the cache
        Cache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap

        // Set up the network to use HttpURLConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue with the cache and network.
        final RequestQueue queue = new RequestQueue(cache, network);

        // Start the queue
        queue.start();

        String url = "https://debugconf.example/api/rootObject";
        url = System.getProperty("debug.configUrl", url); // another server, as a run sets it

        JSONObject obj = null;
        try {
            obj = DebugConfigParser.buildConfigObject(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj != null)
        {
            Logger.debug(logTag, "Obj to send: " + obj.toString());

        }
        // Formulate the request and handle the response.
        final JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The reply is only logged; nothing from it is applied.
                        if (response != null)
                        {
                            Logger.debug(logTag, "onResponse: " + response.toString());
                        }


                        queue.stop();
                        callback.onFinish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(logTag, "error=" + error.toString());
                        queue.stop();
                        callback.onFinish();
                    }
                });
        callback.onStart();
        queue.add(jsonObjectRequest);
    }


    /**
     * onStart is called before a request is queued and onFinish after its response or error
     * listener has done its work.
     */
    public interface LoadCallback {
        void onStart();
        void onFinish();
    }

    /**
     * Stores the log as its toString form under one key, replacing any earlier copy; apply writes
     * to disk asynchronously.
     */
    public static void saveNetworkList(Context context, NetworkLog networkLog)
    {
        SharedPreferences sharedPrefs = context.getSharedPreferences("NETWORK_SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        String string = networkLog.toString();
        editor.putString("NETWORK_STORED_LIST_AS_STRING", string);
        editor.apply();


    }
    /**
     * Reads back the string saved by saveNetworkList and hands it to NetworkLog.parse; with
     * nothing saved the value passed is null.
     */
    public static NetworkLog loadNetworkList(Context context)
    {
        SharedPreferences sharedPrefs = context.getSharedPreferences("NETWORK_SHARED_PREFS", Context.MODE_PRIVATE);

        NetworkLog networkLog = new NetworkLog();
        return networkLog.parse(sharedPrefs.getString("NETWORK_STORED_LIST_AS_STRING", null));
    }


    /**
     * Turns an epoch-millisecond string into local HH:mm:ss.millis, with milliseconds not
     * zero-padded, so 5 ms ends in ".5". An empty string returns empty, and a non-numeric one is
     * caught and also returns empty; timestamp must not be null.
     */
    public static String formatTimestamp(String timestamp) {
        if (timestamp.isEmpty()) { return "";}

        try {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(Long.parseLong(timestamp));
            return String.format("%02d", time.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", time.get(Calendar.MINUTE)) + ":" + String.format("%02d", time.get(Calendar.SECOND)) + "." + time.get(Calendar.MILLISECOND);
        } catch (Exception e) {
            e.printStackTrace();
            return ("");
        }
    }


}
