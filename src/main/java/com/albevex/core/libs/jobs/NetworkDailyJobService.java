/*
 * Daily JobScheduler service with id 1011 that needs any network; when it fires it runs ApiJob
 * with the static apiHelper on the JobTask's background thread.
 */
package com.albevex.core.libs.jobs;

import android.app.job.JobInfo;

import com.albevex.core.libs.api.ApiRequestSender;
import com.albevex.core.libs.jobs.base.PeriodicDailyJobService;

public class NetworkDailyJobService extends PeriodicDailyJobService {

    @Override
    public final Class<?> getJobClass() {
        return NetworkDailyJobService.class;
    }

    /**
     * Must be set before the job fires; if it is null, ApiJob.doWork returns without sending
     * anything.
     */
    public static ApiRequestSender apiHelper;

    @Override
    public final void configureJob() {
        super.configureJob();
        // Adds the network constraint on top of the one-day period and persistence set by the
        // parent's configureJob.
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    }

    @Override
    public final void runJob() {
        new ApiJob().execute(false, apiHelper);
    }

    @Override
    public final int getJobId() {
        return 1011;
    }
}
