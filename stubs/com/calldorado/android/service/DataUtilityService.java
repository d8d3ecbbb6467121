// Stand-in for the caller-ID SDK's missing class DataUtilityService: the SDK's number-lookup helper service. Started, it
// does no work and stops.
package com.calldorado.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataUtilityService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
