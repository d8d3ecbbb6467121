// Stand-in for the caller-ID SDK's missing class StatBatch: the stat events of one send, as its payload text.
package com.calldorado.analytics;

import java.util.ArrayList;

public class StatBatch extends ArrayList<StatEvent> {
    public String getPayload() {
        StringBuilder sb = new StringBuilder();
        for (StatEvent e : this) sb.append(e.name).append(',').append(e.time).append(',').append(e.value).append('\n');
        return sb.toString();
    }
}
