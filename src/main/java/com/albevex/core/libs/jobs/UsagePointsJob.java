/*
 * Queues an EventRecord holding the stored usage points on ApiTasks.appRequests. Its static
 * running flag is separate from ApiJob's, so the two can run at the same time.
 */
package com.albevex.core.libs.jobs;

import com.albevex.data.model.EventRecord;
import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.libs.jobs.base.JobRunner;
import com.albevex.core.util.AppSettings;

public final class UsagePointsJob extends JobRunner {

    public static boolean running;

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void setRunning(boolean running) {
        UsagePointsJob.running = running;
    }

    @Override
    public final void doWork(Object... data) {
        // Read fresh at each run, so points added since the last run are included.
        int usagePoints = AppSettings.getInstance().getInt("USAGE_POINTS");
        ApiTasks.appRequests.enqueue(0, new EventRecord(5, usagePoints));
    }

}
