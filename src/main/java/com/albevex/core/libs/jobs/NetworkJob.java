/*
 * Schedules the same ApiJob run through the android-job library instead of JobScheduler directly,
 * with the static apiHelper passed in on each run.
 */
package com.albevex.core.libs.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.albevex.core.libs.api.ApiRequestSender;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NetworkJob extends Job {

  public static ApiRequestSender apiHelper;

  public static void scheduleNetworkJob() {
    // With a 24-hour interval and 12-hour flex, the library may run the job anywhere in the last
    // 12 hours of each 24-hour period.
    long startAfterMillis = TimeUnit.HOURS.toMillis(24);

    long flexMs = TimeUnit.HOURS.toMillis(12);

    // setUpdateCurrent(true) replaces a job already scheduled under the tag "job_network" rather
    // than adding a second one.
    new JobRequest.Builder("job_network")
        .setPeriodic(startAfterMillis, flexMs)
        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
        .setUpdateCurrent(true)
        .build()
        .schedule();
  }

  @Override
  public final Result onRunJob(Params params) {

    Timber.d("onRunJob: Id: " + params.getId() + ":: Tag: " + params.getTag());
    new ApiJob().execute(false, apiHelper);
    // Always reports SUCCESS, even when ApiJob was skipped or a request failed, so the library
    // never retries the run.
    return Result.SUCCESS;
  }

  @Override
  public final void onReschedule(int newJobId) {
    Timber.d("newJobId:" + newJobId);
  }

  public static final class DefaultNetworkJob extends NetworkJob {

  }
}
