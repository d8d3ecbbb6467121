/*
 * Base class for the app's JobScheduler services. schedule creates the builder, lets the
 * subclass's configureJob set it up, and submits it unless skipScheduling is set. When the job
 * fires, onStartJob starts a JobTask on the AsyncTask pool; the task runs runJob in the
 * background. It then calls jobFinished and schedules the job again if the extras hold
 * rescheduleNewJob "true". Subclasses override getJobClass, getJobId, configureJob and runJob.
 */
package com.albevex.core.libs.jobs.base;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * schedule() builds the JobInfo from getJobId and configureJob. onStartJob runs runJob on a pool
 * thread.
 */
public abstract class BaseJobService extends JobService {

  /**
   * Returned from onStopJob; true asks the system to retry a job it stopped.
   */
  protected boolean retryOnStop = false;
  /**
   * Passed to jobFinished as its needsReschedule argument.
   */
  protected boolean rescheduleOnFinish = false;
    /**
     * configureJob may set this so that schedule returns without submitting anything.
     */
    protected boolean skipScheduling = false;
    /**
     * Created anew in each schedule call just before configureJob, so configureJob relies on
     * schedule having set it.
     */
    protected JobInfo.Builder jobBuilder;

  protected Class<?> getJobClass() {
    return BaseJobService.class;
  }

  public final class JobTask extends AsyncTask<JobParameters, Void, JobParameters> {
    /**
     * A weak reference, so a pending task does not keep the service alive; if the reference is
     * cleared, runJob and jobFinished are skipped.
     */
    private WeakReference<BaseJobService> serviceRef;

    public JobTask(BaseJobService jobService) {
      serviceRef = new WeakReference<>(jobService);
    }

    @Override
    protected JobParameters doInBackground(JobParameters... jobParameters) {
      if (jobParameters == null)
        return null;
      if ((serviceRef != null) && (serviceRef.get() != null)) {
        Timber.d("doInBackground : " + jobParameters[0].getJobId());
        serviceRef.get().runJob();
      }
      // Returned even when the service is gone, so onPostExecute can still read the extras and
      // reschedule.
      return jobParameters[0];
    }

    @Override
    protected void onPostExecute(JobParameters jobParameters) {
      Timber.d("jobFinished : " + jobParameters.getJobId());
      // This local string hides the boolean field of the same name; the field is used for
      // jobFinished and the string for rescheduling.
      String rescheduleOnFinish = jobParameters.getExtras().getString("rescheduleNewJob");
      if ((serviceRef != null) && (serviceRef.get() != null)) {
        // BaseJobService.this.rescheduleOnFinish is the boolean field, not the local string above.
        serviceRef.get().jobFinished(jobParameters, BaseJobService.this.rescheduleOnFinish);
      }
      if(rescheduleOnFinish != null && rescheduleOnFinish.equals("true")) {
          // Rebuilds jobBuilder through configureJob and submits it again, using the service
          // itself as the Context.
          schedule(BaseJobService.this);
      }
    }
  }

  public final void schedule(Context context) {

      try {
          ComponentName serviceName = new ComponentName(context, getJobClass());
          jobBuilder = new JobInfo.Builder(getJobId(), serviceName);
          configureJob();
          if(skipScheduling) {
              return;
          }
      } catch(Exception e) {
          Timber.e("setBuilder failed");
          e.printStackTrace();
      }

    JobScheduler scheduler = null;
    // API 23+ uses the typed lookup and 21–22 the string key. Below 21 no scheduler exists, so
    // nothing is scheduled.
    if (Build.VERSION.SDK_INT >= 23) {
      scheduler = context.getSystemService(JobScheduler.class);
    } else if (Build.VERSION.SDK_INT >= 21) {
      scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    } else {
      Timber.d("JobService not supported for api " + Build.VERSION.SDK_INT);
    }

        if(scheduler != null)
            scheduler.schedule(jobBuilder.build());
    }



  /**
   * Each subclass returns its own id, because JobScheduler replaces a pending job that has the
   * same id.
   */
  protected int getJobId() {
    return 1000;
  }

  @Override
  public boolean onStartJob(JobParameters params) {
    Timber.d("onStartJob : " + params.getJobId());
      new JobTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    // true tells the system the work goes on after return; the job is held until jobFinished is
    // called in onPostExecute.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    Timber.d("onStopJob : " + params.getJobId());
    return retryOnStop;
  }

  protected void configureJob(){

  }

  protected void runJob(){

  }

}
