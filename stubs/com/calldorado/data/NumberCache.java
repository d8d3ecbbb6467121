// Stand-in for the caller-ID SDK's missing class NumberCache: searched numbers and their results.
package com.calldorado.data;

import java.util.HashMap;
import java.util.Map;

public class NumberCache {
    private Map<String, Search> entries = new HashMap<>();

    public Map<String, Search> getEntries() { return entries; }

    public void setEntries(Map<String, Search> entries) { this.entries = entries; }
}
