package and.p2l.lib;

import static and.p2l.lib.SystemProviders.call;
import static and.p2l.lib.SystemProviders.contact;
import static and.p2l.lib.SystemProviders.sms;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;

import and.p2l.R;
import and.p2l.lib.app.CallNotifier;
import and.p2l.lib.app.ServiceExecutePendingTasks;
import and.p2l.lib.resolve.EntryResolver;
import and.p2l.lib.resolve.UpdateManager;

import com.albevex.core.CoreApplication;
import com.albevex.core.tasks.BaseTask;
import com.albevex.core.tasks.RawResourceCopyTask;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.core.util.StoragePaths;
import com.albevex.libs.resolvenumbers.TestStores;
import com.albevex.libs.storage.Config;
import com.albevex.libs.storage.StoreCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's data for the update and list tests: what the app's start sets up for the update task
 * (notifier, storage folder, task listener, raw resources), India's number stores (three districts
 * and cities of Maharashtra), and calls, SMS and contacts in the stand-in system providers; the
 * update is run as the app starts it.
 */
public final class AppData {
    public static final long DAY = 24L * 60 * 60 * 1000;
    /** Noon today: the calls a few minutes before it fall on today whenever the test runs. */
    public static final long NOW = java.time.LocalDate.now().atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    public static final String ASHA = "+919812345678", RAVI = "+919812456789", DEV = "+919812567890";
    public static final String TOM = "+447700900123", NEW_YORK = "+12125550100";

    public static ContentResolver start() throws Exception {
        // The cipher must first be set up with working keys: a Cipher whose first init fails (the
        // empty keys the provider's settings give it) can never be set up again.
        TestStores.installKeys();
        ContentResolver cr = SystemProviders.start("in");
        EntryResolver.clearCache(); // a new process: numbers resolved by an earlier test are not in memory
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, new CallNotifier());
        NotificationManager2.init(app, CallNotifier.NotificationChannels.channelIds, CallNotifier.NotificationChannels.channelNames);
        StoragePaths.init(app);
        BaseTask.setup(app, UpdateManager.getInstance());
        RawResourceCopyTask.setResourceClass(R.raw.class);
        CoreApplication.sharedHelper.value = true;
        Config.basePath = Files.createTempDirectory("stores").toFile().getPath() + "/";
        TestStores.installKeys(); // again, after the provider's settings set the empty keys
        TestStores.write("91", StoreCache.Level.STATE, map(98123L, "Maharashtra", 98124L, "Maharashtra", 98125L, "Maharashtra"));
        TestStores.write("91", StoreCache.Level.CITY, map(98123L, "Mumbai,Mumbai Suburban", 98124L, "Andheri,Mumbai Suburban", 98125L, "Pune,Pune"));

        contact(cr, ASHA, 1L, "Asha");
        contact(cr, RAVI, 2L, "Ravi");
        contact(cr, DEV, 3L, "Dev");
        contact(cr, TOM, 4L, "Tom");
        call(cr, ASHA, NOW - 2 * DAY, 2, "30");
        call(cr, ASHA, NOW - 60_000, 1, "20");
        call(cr, NEW_YORK, NOW - 120_000, 3, "0");
        call(cr, TOM, NOW - 3 * DAY, 2, "45");
        sms(cr, ASHA, NOW - 30_000, "See you at six", 1);
        return cr;
    }

    /** Starts ServiceExecutePendingTasks as the wizard and settings do and runs its intent. */
    public static void runUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        ServiceLauncher.startService(app, ServiceExecutePendingTasks.class, "skipCheckLastSyncTime", Boolean.TRUE);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(ServiceExecutePendingTasks.class, intent).create().handleIntent();
    }

    private static Map<Long, String> map(Object... pairs) {
        Map<Long, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((Long) pairs[i], (String) pairs[i + 1]);
        }
        return m;
    }

    private AppData() {
    }
}
