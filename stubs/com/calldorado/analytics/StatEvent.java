// Stand-in for the caller-ID SDK's missing class StatEvent: one stat event (name, time, sender, value).
package com.calldorado.analytics;

public class StatEvent {
    public final String name, sender, value;
    public final long time;

    public StatEvent(String name, long time, String sender, String value) {
        this.name = name;
        this.time = time;
        this.sender = sender;
        this.value = value;
    }
}
