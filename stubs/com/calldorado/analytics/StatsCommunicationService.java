// Stand-in for the caller-ID SDK's missing class StatsCommunicationService: the service that
// queues stat events and sends them to the SDK's stats server. Here the queued event intents and
// the dispatch requests are recorded; nothing is sent.
package com.calldorado.analytics;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatsCommunicationService {
    /** Event intents enqueued, in order. */
    public static final List<Intent> queue = Collections.synchronizedList(new ArrayList<>());
    /** Dispatch requests (their reasons), in order. */
    public static final List<String> dispatches = Collections.synchronizedList(new ArrayList<>());

    public static void enqueueEvent(Context context, Intent event) { queue.add(event); }

    public static void enqueueEvents(Context context, Intent events) { queue.add(events); }

    public static void dispatch(Context context, String reason) { dispatches.add(reason); }

    /** Queues a send of the stored stats (from: who asked). */
    public static void enqueue(Context context, String from) { dispatches.add(from); }

    public static void flush(Context context) { dispatches.add("flush"); }

    public static void reportActiveUser(Context context) { dispatches.add("active_user"); }
}
