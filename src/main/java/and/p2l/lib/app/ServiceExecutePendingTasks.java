/*
 * IntentService that runs UpdateManager.update on its worker thread for each non-null intent,
 * after showing an "Updating" foreground notification.
 */
package and.p2l.lib.app;

import android.app.IntentService;
import android.content.Intent;

import and.p2l.lib.resolve.UpdateManager;
import com.albevex.core.CoreApplication;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.DebugLog;

public class ServiceExecutePendingTasks extends IntentService {

    public ServiceExecutePendingTasks() {
        super("ServiceExecutePendingTasks");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppUtils.notifier.showForegroundNotification("Updating", this);

        if (intent != null) {
            // Waits on the sharedHelper flag that AppApplication.performStartup sets at its end;
            // the skipCheckLastSyncTime extra defaults to false.
            DebugLog.waitUntil(CoreApplication.sharedHelper, 0, "ServiceExecutePendingTasks");
            boolean skipSyncTimeCheck = intent.getBooleanExtra("skipCheckLastSyncTime", false);
            UpdateManager.getInstance().update(skipSyncTimeCheck);
        }
    }

}
