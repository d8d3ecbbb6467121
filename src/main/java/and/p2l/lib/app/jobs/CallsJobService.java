package and.p2l.lib.app.jobs;

import android.app.job.JobInfo;
import android.os.Build;
import android.provider.CallLog;

import com.albevex.core.libs.jobs.base.BaseJobService;

public class CallsJobService extends BaseJobService {

    /*
      Implements the abstract method from the base class
      by passing in this class's class type.
    * */
    @Override
    public final Class<?> getJobClass() {
        return CallsJobService.class;
    }

    /*
      This method helps in configuring this job behavior.
    * */
    @Override
    public final void configureJob() {
        //let the base class configure the job first.
        super.configureJob();

        /*
         * Set a trigger if the device's Api level is 24 or above,
         * Or else set the skipScheduling to true.
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //the job will be triggered only if the call logs are updated.
            jobBuilder.addTriggerContentUri(
                    new JobInfo.TriggerContentUri(
                            CallLog.Calls.CONTENT_URI,
                            JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS
                    ));
        } else skipScheduling = true;
    }

    @Override
    public final void runJob() {
        timber.log.Timber.d("call log changed");
    }

    @Override
    public final int getJobId() {
        return 1101;
    }
}
