package com.albevex.core.libs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.albevex.core.LocationService;
import com.albevex.core.libs.jobs.RunDailyJobService;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.data.api.model.ConfigApi;
import com.albevex.data.api.model.HeartbeatRequest;
import com.albevex.data.api.model.InstallRequest;
import com.albevex.data.api.model.PingRequest;
import com.albevex.data.api.model.UpdateRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The API requests built from the queued tasks and records, sent to a MockWebServer in the
 * order ApiJob sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestSenderTest {
    private static final Class[] ORDER = {InstallRequest.class, UpdateRequest.class, PingRequest.class, ConfigApi.class, HeartbeatRequest.class};
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app, null);
        AppSettings.getInstance().preferences = app.getSharedPreferences("settings", 0);
        ApiRequestSender.enabled = true;
        ApiClient.failures = 0;
        ApiTasks.appRequests.pending = null;
        server.start();
        ApiClient.init(server.url("/v1/").toString(), chain -> chain.proceed(chain.request()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void answer(String status) {
        server.enqueue(new MockResponse().setBody("{\"status\":\"" + status + "\"}"));
    }

    private JsonObject next(String path) throws Exception {
        RecordedRequest request = server.takeRequest();
        assertEquals("/v1/" + path, request.getPath());
        assertEquals("YOUR_API_KEY", request.getHeader("x-api-key"));
        return new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void sendsEachQueuedRequestOnceInApiJobOrder() throws Exception {
        // First start: install and pings 0, 1 queued; the daily job queues the usage points, a
        // referrer was recorded, permissions asked for the location ping.
        ApiTasks.appTasks.enqueue(1, 0);
        ApiTasks.pingTasks.enqueue(1, 0);
        ApiTasks.pingTasks.enqueue(1, 1);
        ApiTasks.appRequests.enqueue(0, new com.albevex.data.model.EventRecord(3, "utm_source=web"));
        AppSettings.getInstance().putInt("USAGE_POINTS", 7);
        new RunDailyJobService().schedule(app);
        assertEquals(1012, app.getSystemService(JobScheduler.class).getPendingJob(1012).getId());
        new RunDailyJobService().runJob();
        ApiTasks.pingTasks.ping(5);

        // LocationService picks the most accurate last known fix and schedules ping 5.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 48.85, 5f));
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 40.0, 900f));
        LocationService.init(app);
        LocationService.getInstance().loadLastKnownLocation();

        TelephonyInfoCollector.context = app;
        TelephonyInfoCollector.getInstance().telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(TelephonyInfoCollector.getInstance().telephonyManager).setNetworkOperator("40410");

        ApiRequestSender sender = new ApiRequestSender();
        assertFalse("nothing but the install before it is registered", sender.isTaskEnabled(PingRequest.class));
        for (Class request : ORDER) {
            assertTrue(request.getSimpleName(), sender.isTaskEnabled(request));
            answer("success");
            assertTrue(request.getSimpleName(), sender.sendRequest(request));
        }

        JsonObject install = next("install");
        assertEquals(app.getPackageName(), install.get("packageName").getAsString());
        assertEquals(32, install.get("identifier").getAsString().length());
        JsonObject update = next("update");
        assertEquals("[{\"type\":3,\"value\":\"utm_source=web\"},{\"type\":5,\"value\":7}]", update.get("events").toString());
        JsonObject ping = next("ping");
        assertEquals("[0,1,5]", ping.get("pings").toString());
        assertEquals(48.85, ping.get("latitude").getAsDouble(), 1e-9);
        assertEquals(5f, ping.get("accuracy").getAsFloat(), 0f);
        JsonObject config = next("speedTest");
        assertEquals(404, config.getAsJsonArray("operators").get(0).getAsJsonObject().get("mcc").getAsInt());
        JsonObject heartbeat = next("ping");
        assertTrue(heartbeat.get("heartbeat").getAsBoolean());
        assertEquals("[]", heartbeat.get("pings").toString());

        // Everything the server took is cleared: nothing is left to send.
        for (Class request : ORDER) {
            assertFalse(request.getSimpleName(), sender.isTaskEnabled(request));
        }
        assertEquals(null, ApiTasks.appRequests.pending);
    }

    @Test
    public void onlyStatusSuccessCountsAndFailedRequestsStayQueued() throws Exception {
        ApiTasks.appTasks.enqueue(1, 0);
        ApiRequestSender sender = new ApiRequestSender();

        answer("error");
        assertFalse(sender.sendRequest(InstallRequest.class));
        assertEquals(1, ApiClient.failures);
        assertTrue(sender.isTaskEnabled(InstallRequest.class));

        // A non-2xx answer is retried by ApiClient's interceptor, 4 attempts in all.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(503));
        }
        assertFalse(sender.sendRequest(InstallRequest.class));
        assertEquals(5, server.getRequestCount());
        assertFalse(AppSettings.getInstance().getBoolean("INSTALL_REGISTERED"));

        answer("success");
        assertTrue(sender.sendRequest(InstallRequest.class));
        assertTrue(AppSettings.getInstance().getBoolean("INSTALL_REGISTERED"));
        assertFalse(sender.isTaskEnabled(InstallRequest.class));
    }

    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(2.35);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
