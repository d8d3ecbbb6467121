/*
 * Tells whether a job with a given id, such as 1011 or 1012 from the services, is among
 * JobScheduler's pending jobs. The scheduler is looked up the same way BaseJobService.schedule
 * does it.
 */
package com.albevex.core.libs.jobs.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import java.util.List;

public final class JobSchedulerHelper {


    public static boolean isJobPending(Context context,int jobId) {
        JobScheduler scheduler = getJobScheduler(context);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();

        if(jobs == null)
            return false;

        else {
            // A linear scan of the pending jobs; the first match returns true, and an empty list
            // gives false.
            for(int i=0; i<jobs.size(); i++) {
                if(jobs.get(i).getId() == jobId)
                    return true;
            }
        }
        return false;
    }

    private static JobScheduler getJobScheduler(Context context) {
        JobScheduler scheduler = null;
        if (Build.VERSION.SDK_INT >= 23) {
            scheduler = context.getSystemService(JobScheduler.class);
        } else if (Build.VERSION.SDK_INT >= 21) {
            scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        // Null below API 21, where JobScheduler does not exist.
        return scheduler;
    }
}
