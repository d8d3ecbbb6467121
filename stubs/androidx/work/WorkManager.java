// Stand-in for AndroidX WorkManager (androidx.work:work-runtime, not served by the registries this
// build reaches): the state of unique work by name. No work is scheduled through it in this build,
// so every name has none.
package androidx.work;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static final WorkManager INSTANCE = new WorkManager();

    public static WorkManager getInstance() { return INSTANCE; }

    public ListenableFuture<List<WorkInfo>> getWorkInfosForUniqueWork(String uniqueWorkName) {
        final List<WorkInfo> none = new ArrayList<>();
        return new ListenableFuture<List<WorkInfo>>() {
            @Override public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
            @Override public boolean cancel(boolean mayInterrupt) { return false; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isDone() { return true; }
            @Override public List<WorkInfo> get() { return none; }
            @Override public List<WorkInfo> get(long timeout, TimeUnit unit) { return none; }
        };
    }
}
