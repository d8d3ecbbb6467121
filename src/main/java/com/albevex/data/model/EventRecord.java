package com.albevex.data.model;

/**
 * One event queued in ApiTasks.appRequests for the next update request: its type (2 push
 * registration id, 3 install referrer, 5 usage points) and its value, a text or a number.
 */
public class EventRecord {
    public final int type;
    public final String text;
    public final int number;

    public EventRecord(int type, String text) {
        this.type = type;
        this.text = text;
        this.number = 0;
    }

    public EventRecord(int type, int number) {
        this.type = type;
        this.text = null;
        this.number = number;
    }
}
