// Stand-in for the caller-ID SDK's missing class storage.AppPreferences: the host apps known to have
// started the SDK (in memory) and the default priority.
package storage;

import com.calldorado.data.InitializedApps;

public class AppPreferences {
    private InitializedApps initializedApps;

    public InitializedApps getInitializedApps() { return initializedApps; }

    public void setInitializedApps(InitializedApps apps) { initializedApps = apps; }

    public int getDefaultPriority() { return 0; }
}
