// Stand-in for the caller-ID SDK's missing class CallLogEntry: one system call-log row as the
// call-log card reads it (date and timestamp are the same time).
package com.calldorado.android.ui.CardViews;

public class CallLogEntry {
    public String name, number, duration;
    public int type;
    public long date, timestamp;

    public CallLogEntry(String name, int type, String number, long date, String duration) {
        this.name = name;
        this.type = type;
        this.number = number;
        this.date = this.timestamp = date;
        this.duration = duration;
    }
}
