/*
 * Runs the background update as a short queue of tasks, at most once per 15 seconds unless forced,
 * and broadcasts its state on the EventBus. update resets the counters and queues a resource copy
 * when RawResourceCopyTask reports it is out of date, plus an EntryResolver every time. It then
 * executes the tasks in order, stopping at the first one that sets BaseTask.errorMessage.
 * onProgress turns a task's position into overall and per-task percentages from done and total.
 * Only a run in which every queued task finished triggers the launch counter, job scheduling and
 * the ongoing-notification service.
 */
package and.p2l.lib.resolve;

import and.p2l.lib.app.ServiceTasks;
import and.p2l.lib.holder.IntPair;
import and.p2l.lib.holder.ServiceHolder;
import and.p2l.lib.holder.Stub;
import and.p2l.lib.holder.StringHolder;
import and.carrier.lib.lookup.DefaultSettings;

import android.content.Context;
import android.content.Intent;

import com.albevex.base.events.RefreshListsEvent;
import com.albevex.core.CoreApplication;
import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.tasks.BaseTask;
import com.albevex.core.tasks.ProgressListener;
import com.albevex.core.tasks.RawResourceCopyTask;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.ServiceLauncher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public final class UpdateManager implements ProgressListener {

    private static final UpdateManager instance = new UpdateManager();
    /**
     * Last posted per-task and overall percentages, kept so that unchanged values are not posted
     * again.
     */
    int lastPercent;
    private int lastOverallPercent;

	public int total = 0;
	public int done = 0;
	public boolean running = false;

    private ArrayList<BaseTask> pending = new ArrayList<>();
    private EventBus bus = EventBus.getDefault();
    private long lastRunTime = 0L;

	private UpdateManager()	{
        // Private constructor
    }

	/**
     * Returns the single instance of UpdateManager
	 */
	public static synchronized UpdateManager getInstance() {
		return instance;
    }

    // Runs the pending update tasks one after another and reports their progress.
	public synchronized void update(boolean fromListener) {
		// Other threads block on the lock instead; this check catches a nested call on the same
		// thread, which the reentrant lock would let in.
		if (running) {
			return;
        }

        long currentTime = System.currentTimeMillis();

        // Unless forced, leave if it is less than minimumDuration milliseconds since the update last ran.
        long minimumDuration = 15 * 1000;

        // With fromListener false, a call 10 seconds after the last run started returns silently;
        // lastRunTime is set at the start, not at the finish.
        if (fromListener || (currentTime - lastRunTime) > minimumDuration) {
            running = true;
            lastRunTime = currentTime;

            // done and total still hold the previous run's values here; on the first run total is
            // 0, so nothing is posted.
            onProgress(0L, 100L);
            bus.postSticky(new Stub());

            try {
                done = 0;
                total = 0;
                BaseTask.errorMessage = null;
                pending.clear();

                RawResourceCopyTask copyResourceTask = new RawResourceCopyTask();
                if (!RawResourceCopyTask.isUpToDate()) {
                    pending.add(copyResourceTask);
                    total++;
                }

                pending.add(new EntryResolver());
                total++;

                while (pending.size() > 0) {
                    BaseTask task = pending.remove(0);

                    bus.postSticky(new ServiceHolder(task));
                    task.execute();

                    // Stop at the first task that reports an error.
                    if (BaseTask.errorMessage != null && !BaseTask.errorMessage.isEmpty()) {
                        break;
                    }
                    // done counts only tasks that finished without an error, so an early stop
                    // leaves done below total and skips the success block below.
                    done++;
                }
            }
            catch (Exception ex) {
                // An exception ends the loop. Tasks after the failing one stay in pending until the
                // next update clears them.
                BaseTask.errorMessage = "Error while updating";
                Timber.d("Error while updating");
                ex.printStackTrace();
            }

            // Indicate the first update has been completed.
            DefaultSettings.getInstance().putBoolean("FIRST_UPDATE_COMPLETED", true);

            // Carries null or an empty message after a successful run.
            bus.postSticky(new StringHolder(BaseTask.errorMessage));
            bus.post(new RefreshListsEvent());

            if (done >= total) {
                ApiTasks.launchCounter.increment(1, 1);
                if (ApiTasks.launchCounter.isFirst(1) && CoreApplication.getInstance() != null) {
                    CoreApplication.getInstance().scheduleJobs();
                }

                if (CoreApplication.isDebugBuild) {
                    Context context = AppUtils.appContext;
                    Intent intent = new Intent();
                    intent.setClassName("and.p2l", "and.p2l.lib.app.BroadcastReceiverCloseNotifications");
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.setAction("CloseNotificatons");
                    context.sendBroadcast(intent);
                }

                ServiceLauncher.startService(AppUtils.appContext, ServiceTasks.class, "showOngoingNotificationLastRecentCall", Boolean.TRUE);
            }
            running = false;
        }
	}

	// Posts the overall progress and the progress of the current task, in percent.
    @Override
    public void onProgress(long position, long length) {
        if (total <= 0 || length <= 0)
            return;
        // The overall percent is the share of finished tasks plus the current task's percent
        // divided by total, all in integer math: total 2, done 1 and position 30 of 60 give 50 +
        // 50/2 = 75.
        int percent = (done * 100 / total) + (int)(position * 100 / length) / total;
        // Skips a repeat of both values, except that 0 and 0 is always posted.
        if (percent == lastOverallPercent && lastPercent == (int)(position * 100 / length) && (percent != 0 || (int)(position * 100 / length) != 0))
            return;
        bus.post(new IntPair(percent, (int)(position * 100 / length)));
        lastOverallPercent = percent;
        lastPercent = (int)(position * 100 / length);
        return;
    }
}
