// Stand-in for Remote Config's internal ConfigContainer: one set of parameter values, field b
// (key to string value; equals compares contents).
package com.google.firebase.remoteconfig.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigContainer {
    public final Map<String, String> b;

    public ConfigContainer(Map<String, String> values) {
        this.b = Collections.unmodifiableMap(new HashMap<>(values));
    }
}
