// Stand-in for the caller-ID SDK's missing class StatsStore: the local stat events waiting to be
// sent, kept in memory for the process.
package com.calldorado.analytics;

import android.content.Context;

import com.calldorado.android.ui.debugDialogItems.LabeledValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StatsStore {
    private static StatsStore instance;
    private final List<StatEvent> events = new ArrayList<>();

    public static synchronized StatsStore getInstance(Context context) {
        if (instance == null) instance = new StatsStore();
        return instance;
    }

    public synchronized void addEvent(StatEvent event) { events.add(event); }

    /** Each event name with its count. */
    public synchronized List<LabeledValue> getAllEvents() {
        Map<String, Integer> counts = new TreeMap<>();
        for (StatEvent e : events) counts.merge(e.name, 1, Integer::sum);
        List<LabeledValue> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) list.add(new LabeledValue(e.getKey(), String.valueOf(e.getValue())));
        return list;
    }

    /** The oldest events, at most maxRows, whose payload fits in maxBytes. */
    public synchronized StatBatch getEventBatch(long maxBytes, int maxRows) {
        StatBatch batch = new StatBatch();
        for (StatEvent e : events) {
            if (batch.size() >= maxRows) break;
            batch.add(e);
            if (batch.getPayload().length() > maxBytes) { batch.remove(batch.size() - 1); break; }
        }
        return batch;
    }
}
