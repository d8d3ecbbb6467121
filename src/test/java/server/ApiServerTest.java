package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import com.albevex.core.CoreApplication;
import com.albevex.core.LocationService;
import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.libs.api.ApiClient;
import com.albevex.core.libs.api.ApiRequestSender;
import com.albevex.core.libs.jobs.ApiJob;
import com.albevex.core.util.AppNotifier;
import com.albevex.core.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The replacement API server: the app's startup (CoreApplication.initialize, its startup and
 * scheduleJobs, ApiJob) sends the install and ping requests to it, with the base URL set through
 * api.baseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private ApiServer server;
    private CoreApplication core;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("api.baseUrl");
        server.stop();
        // The startup's process-wide singletons hold this test's Application: let later tests
        // start from none.
        if (core != null) {
            EventBus.getDefault().unregister(core);
            AnalyticsManager.getInstance().listeners.clear();
            TelephonyInfoCollector.getInstance().telephonyManager = null;
            Field location = LocationService.class.getDeclaredField("instance");
            location.setAccessible(true);
            location.set(null, null);
        }
    }

    private List<String> logged(String endpoint) {
        List<String> lines = new ArrayList<>();
        synchronized (server.log) {
            for (String line : server.log) {
                if (line.startsWith(endpoint + " ")) lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void startupSendsInstallAndPingToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().preferences = app.getSharedPreferences("settings", 0);
        ApiRequestSender.enabled = true;
        ApiClient.failures = 0;
        System.setProperty("api.baseUrl", server.baseUrl());
        ApiClient.init("https://app.api.vendor.example/v1/", chain -> chain.proceed(chain.request()));

        core = new CoreApplication(app);
        core.initialize("androidMarket", null, new AppNotifier(),
                new String[]{".APP_UPDATES"}, new String[]{"Updates"});
        // The startup's job runs in the background: wait until it has sent everything and ended.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        for (int i = 0; i < 300 && (logged("ping").size() < 2 || jobs.getPendingJob(1012) == null || ApiJob.running); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        while (ApiJob.running) {
            Thread.sleep(100);
        }

        List<String> install = logged("install");
        assertEquals(install.toString(), 1, install.size());
        assertTrue(install.get(0), install.get(0).matches("install \\{\"publisher\":\"androidMarket\",\"country\":\"[a-z]*\","
                + "\"installTime\":\\d+,\"identifier\":\"\\w{32}\",\"packageName\":\"and.p2l\",\"versionCode\":\\d+,\"apiLevel\":35\\} -> success"));
        assertTrue(logged("ping").get(0), logged("ping").get(0).matches("ping \\{\"pings\":\\[0,1\\],.*\\} -> success"));
        assertTrue(logged("ping").get(1), logged("ping").get(1).matches("ping \\{\"heartbeat\":true,\"pings\":\\[\\],.*\\} -> success"));
        assertTrue(logged("speedTest").get(0), logged("speedTest").get(0).matches("speedTest \\{\"phoneCount\":\\d,\"operators\":.*\\} -> success"));
        assertTrue(AppSettings.getInstance().getBoolean("INSTALL_REGISTERED"));
        assertNotNull(jobs.getPendingJob(1011));
        assertNotNull(jobs.getPendingJob(1012));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
