package and.p2l.lib.app;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import and.carrier.lib.lookup.DefaultSettings;
import com.albevex.core.CoreApplication;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.DebugLog;

public class ServiceTasks extends IntentService {

    public ServiceTasks() {
        super("ServiceTasks");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The status is set even for a null intent.
        AppUtils.notifier.showForegroundNotification("Running Task", this);

        if (intent != null) {
            DebugLog.waitUntil(CoreApplication.sharedHelper, 50, "ServiceTasks");
            if (intent.getBooleanExtra("showOngoingNotificationLastRecentCall", false)) {
                // The last-call notification runs only when the READ_CALL_LOG check returns
                // PERMISSION_GRANTED, and it is posted (ongoing) only when NOTIFICATIONS and
                // NOTIFICATIONS_ALWAYS are both on, the rule that makes call notifications ongoing.
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    ((CallNotifier) AppUtils.notifier).showLastCallNotification(DefaultSettings.getInstance().getBoolean("NOTIFICATIONS") && DefaultSettings.getInstance().getBoolean("NOTIFICATIONS_ALWAYS"));
                }
            }
        }
    }

}
