// Stand-in for the caller-ID SDK's missing class com.calldorado.data.ClientEntry: one host app of
// a ClientList.
package com.calldorado.data;

public class ClientEntry {
    public final String clid;
    public long timestamp;

    public ClientEntry(String clid, long timestamp) {
        this.clid = clid;
        this.timestamp = timestamp;
    }
}
