package and.p2l.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.PersistableBundle;

import and.p2l.lib.AppData;
import and.p2l.lib.app.jobs.CallsJobService;
import and.p2l.lib.holder.IntPair;
import and.p2l.lib.holder.ServiceHolder;
import and.p2l.lib.holder.StringHolder;
import and.p2l.lib.holder.Stub;
import and.p2l.lib.provider.PhoneDetailsUri;

import com.albevex.base.events.RefreshListsEvent;
import com.albevex.core.tasks.BaseTask;
import com.albevex.core.util.StoragePaths;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The update task as the app starts it, its events, the last-call notification, the call-log job. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib.app") // a sandbox of its own: the update's state is static
public class UpdateTaskTest {

    /** Records the update's events in the order they arrive. */
    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe public void on(Stub e) { seen.add("Stub"); }
        @Subscribe public void on(ServiceHolder e) { seen.add(e.service.getClass().getSimpleName()); }
        @Subscribe public void on(IntPair e) { seen.add(e.first + "/" + e.second); }
        @Subscribe public void on(StringHolder e) { seen.add("done:" + e.text); }
        @Subscribe public void on(RefreshListsEvent e) { seen.add("refresh"); }
    }

    @Test
    public void updateResolvesTheCallLogAndRepostsTheLastCall() throws Exception {
        ContentResolver cr = AppData.start();
        Events events = new Events();
        EventBus.getDefault().register(events);
        BaseTask.errorMessage = "Error while updating"; // a past run's failure does not stop this one
        AppData.runUpdate();
        EventBus.getDefault().unregister(events);

        // the raw resources are copied into the data folder, then the numbers resolved
        assertTrue(new File(StoragePaths.getDataDir() + "countries").exists());
        // overall and current task's percent: the copy is the first half, the eight rows read the second
        assertEquals("[Stub, RawResourceCopyTask, 50/100, EntryResolver, 56/12, 62/25, 68/37, 75/50, 81/62, 87/75, 93/87, 100/100, "
                + "done:null, refresh]", events.seen.toString());

        List<String> rows = new ArrayList<>();
        try (Cursor c = cr.query(PhoneDetailsUri.phoneDetailsUri, null, null, null, "phoneNumber")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("phoneNumber")) + " " + c.getString(c.getColumnIndex("country"))
                        + "/" + c.getString(c.getColumnIndex("state")) + "/" + c.getString(c.getColumnIndex("city")));
            }
        }
        assertEquals("[+12125550100 USA/Unknown/Unknown, +447700900123 UK/Unknown/Unknown, +919812345678 India/Maharashtra/Mumbai, "
                + "+919812456789 India/Maharashtra/Andheri, +919812567890 India/Maharashtra/Pune]", rows.toString());
        List<String> districts = new ArrayList<>();
        try (Cursor c = cr.query(PhoneDetailsUri.districtUri, new String[] {"district", "count(distinct city) as total_cities"}, "state=?", new String[] {"Maharashtra"}, "district")) {
            while (c.moveToNext()) districts.add(c.getString(0) + ":" + c.getInt(1));
        }
        assertEquals("[Mumbai Suburban:2, Pune:1]", districts.toString());

        // at its end the update starts ServiceTasks, which re-posts the last call that was not outgoing
        Application app = RuntimeEnvironment.getApplication();
        Intent tasks = shadowOf(app).getNextStartedService();
        assertEquals(ServiceTasks.class.getName(), tasks.getComponent().getClassName());
        Robolectric.buildIntentService(ServiceTasks.class, tasks).create().handleIntent();
        Notification last = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3);
        assertEquals("Asha", last.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((last.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // the call-log job runs its work when the scheduler fires it, and finishes
        CallsJobService job = Robolectric.buildService(CallsJobService.class).create().get();
        JobParameters params = new JobParameters(null, "", 1101, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
        assertTrue(job.onStartJob(params));
        for (int i = 0; i < 50 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(job).getIsJobFinished());
    }
}
