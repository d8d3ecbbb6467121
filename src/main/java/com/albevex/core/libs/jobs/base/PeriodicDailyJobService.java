/*
 * Adds a one-day period and persistence across reboots to BaseJobService; subclasses call
 * super.configureJob and then add their own constraints.
 */
package com.albevex.core.libs.jobs.base;

import android.os.Build;

import java.util.concurrent.TimeUnit;

public abstract class PeriodicDailyJobService extends BaseJobService {

    @Override
    protected Class<?> getJobClass() {
        return PeriodicDailyJobService.class;
    }

    @Override
    protected void configureJob() {
        super.configureJob();
        long startAfterMillis = TimeUnit.DAYS.toMillis(1);
        long flexMs = TimeUnit.HOURS.toMillis(6);
        // On API 24+ a 6-hour flex lets the job run anywhere in the last 6 hours of each day;
        // older versions accept only the interval.
        if(Build.VERSION.SDK_INT >= 24)
            jobBuilder.setPeriodic(startAfterMillis, flexMs);
        else
            jobBuilder.setPeriodic(startAfterMillis);


        // JobScheduler requires the RECEIVE_BOOT_COMPLETED permission for persisted jobs.
        jobBuilder.setPersisted(true);

    }

    @Override
    protected int getJobId() {
        return 1001;
    }


}
