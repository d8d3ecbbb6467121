// Stand-in for the caller-ID SDK's missing class InitializedApps: the host apps the server knows
// have started the SDK on this device, and when that list was made.
package com.calldorado.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InitializedApps {
    public final List<InitializedApp> apps = new ArrayList<>();
    public long timestamp;

    public Date getTimestamp() { return new Date(timestamp); }
}
