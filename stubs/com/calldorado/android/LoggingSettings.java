// Stand-in for the caller-ID SDK's missing class LoggingSettings: the stat categories the
// server's log-level setting enables (a comma-separated list; "all" enables every one).
package com.calldorado.android;

import java.util.Arrays;
import java.util.List;

public class LoggingSettings {
    private final List<String> enabled;

    public LoggingSettings(String config) {
        enabled = Arrays.asList((config == null ? "" : config).replace(" ", "").split(","));
    }

    public boolean isEnabled(String category) {
        return enabled.contains("all") || enabled.contains(category);
    }
}
