/*
 * Single shared dispatcher that forwards each event to every listener in its public list, in list
 * order. logEvent wraps one key and value in a new map before dispatching.
 */
package com.albevex.core.analytics;

import java.util.ArrayList;
import java.util.HashMap;

public final class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    /**
     * The list is public and not synchronized. Adding a listener while dispatchEvent is looping
     * over it throws ConcurrentModificationException.
     */
    public ArrayList<AnalyticsListener> listeners = new ArrayList<>();

    public static AnalyticsManager getInstance() {
        return AnalyticsManager.instance;
    }

    private AnalyticsManager() { }

    public final void dispatchEvent(String message, HashMap<String, String> data) {
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(message, data);
        }
    }

    public final void logEvent(String message, String key, String value) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        dispatchEvent(message, hashMap);
    }
}
