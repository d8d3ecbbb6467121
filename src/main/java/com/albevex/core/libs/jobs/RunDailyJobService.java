/*
 * Daily JobScheduler service with id 1012 and no network requirement; it queues the stored usage
 * points as an event by running UsagePointsJob.
 */
package com.albevex.core.libs.jobs;

import com.albevex.core.libs.jobs.base.PeriodicDailyJobService;

public class RunDailyJobService extends PeriodicDailyJobService {

    @Override
    public final Class<?> getJobClass() {
        return RunDailyJobService.class;
    }

    @Override
    public final void configureJob() {
        super.configureJob();
    }

    @Override
    public final void runJob() {
        // false runs the job on the JobTask's pool thread rather than starting another thread.
        new UsagePointsJob().execute(false);
    }

    @Override
    public final int getJobId() {
        return 1012;
    }
}
