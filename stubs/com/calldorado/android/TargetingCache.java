// Stand-in for the caller-ID SDK's missing class TargetingCache: the ad targeting the server sent,
// kept in memory (the reply handler also writes it to SharedPreferences).
package com.calldorado.android;

import android.content.Context;
import com.calldorado.data.CountryInfo;
import com.calldorado.data.CurrentTargeting;
import com.calldorado.data.HistoricTargeting;

public class TargetingCache {
    public final Object lock = new Object();
    public final Context context;
    public CurrentTargeting current;
    public HistoricTargeting historic;

    public TargetingCache(Context context) { this.context = context; }

    // The country info and the updated mark: nothing reads them back, so they are not kept.
    public void setCountryInfo(CountryInfo info) { }

    public void setUpdated(boolean updated) { }
}
