package and.p2l.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import and.callerid.lib.ui.CallEntryActivity;
import and.callerid.lib.ui.EulaActivity;
import and.callerid.lib.ui.HomeActivity;
import and.p2l.lib.app.CallEventHandler;
import and.p2l.lib.app.MainApplication;
import and.p2l.lib.provider.PhoneDetailsManager;
import and.p2l.lib.ui.PermissionsP2LActivity;
import and.p2l.lib.ui.SettingsMainActivity;
import and.p2l.lib.ui.SplashScreenActivity;

import com.albevex.core.CoreApplication;
import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.libs.callmanager.CallManager;
import com.albevex.core.libs.jobs.ApiJob;
import com.albevex.core.libs.jobs.NetworkDailyJobService;
import com.albevex.core.util.AppSettings;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.resolvenumbers.ResolvedNumber;
import com.calldorado.Calldorado;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The Application from the manifest runs its start, and the launcher routes through the
 * onboarding steps, each screen handing on to the next as the program joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OnboardingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The startup's process-wide bus keeps this test's Application: later tests start from none. */
    @After
    public void tearDown() {
        HostApplication.endStart();
    }

    /** The next screen of the app that was started (system screens such as settings are skipped). */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    /** Waits until the API run under way has ended (the startup's sends the day's heartbeat last). */
    private static void awaitApiRun() throws InterruptedException {
        for (int i = 0; i < 200 && AppSettings.getInstance().getLong("LAST_HEARTBEAT") == 0; i++) {
            Thread.sleep(50);
        }
        do {
            Thread.sleep(500);
        } while (ApiJob.running);
    }

    /** Job 1011's run as the scheduler starts it; what the server got. */
    private String runDailyApiJob() throws InterruptedException {
        awaitApiRun();
        int before = HostApplication.server.log.size();
        NetworkDailyJobService job = Robolectric.buildService(NetworkDailyJobService.class).create().get();
        job.onStartJob(new JobParameters(null, "", 1011, new PersistableBundle(), null, null, 0, false, false, false, null, null, null));
        for (int i = 0; i < 100 && !shadowOf(job).getIsJobFinished(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return String.join("\n", HostApplication.server.log.subList(before, HostApplication.server.log.size()));
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), expected), intent.getComponent());
    }

    @Test
    public void theApplicationStartsItsServicesAndTheLauncherAsksForTheEulaFirst() throws Exception {
        assertTrue(app instanceof MainApplication);
        assertEquals(false, AppSettings.getInstance().getBoolean("FIRST_RUN"));
        assertTrue(AppSettings.getInstance().getLong("INSTALL_TIME") > 0);
        assertTrue(CallManager.getInstance().listener instanceof CallEventHandler);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(app.getPackageName() + ".CALLS"));
        // the startup task runs in the background; at its end it schedules the call-log job
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        for (int i = 0; i < 100 && jobs.getPendingJob(1101) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(jobs.getPendingJob(1101));
        // the startup's install and ping requests reached the app's API server (replaced on this machine)
        String sent = String.join("\n", HostApplication.server.log);
        assertTrue(sent, sent.matches("(?s).*install \\{[^\n]*\"identifier\":\"\\w+\"[^\n]*\"versionCode\":178[^\n]*-> success.*"));
        assertTrue(sent, sent.matches("(?s).*ping \\{\"pings\":\\[[^\n]*-> success.*"));
        // the installed version (the manifest's 178) is the remote config's latest: no update notice
        assertNull(shadowOf(notifications).getNotification(1));

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertOpens(EulaActivity.class, nextStarted());

        Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(app, SplashScreenActivity.class).putExtra("reEngagementPhoneNumber", "+919812345678")).setup();
        Intent entry = nextStarted();
        assertOpens(CallEntryActivity.class, entry);
        assertEquals("+919812345678", entry.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void inALaterProcessTheDailyJobSendsTheQueuedUpdateAndPing() throws Exception {
        awaitApiRun();
        // a later start is a new process (its statics start afresh) and finds job 1011 pending
        NetworkDailyJobService.apiHelper = null;
        ApiJob.running = true; // the API run scheduleJobs starts is skipped: the job's run sends
        CoreApplication.getInstance().scheduleJobs();
        ApiJob.running = false;
        ApiTasks.appRequests.enqueue(0, 1);
        ApiTasks.pingTasks.ping(2);
        String sent = runDailyApiJob();
        assertTrue(sent, sent.matches("(?s).*update \\{\"changes\":\\[1\\],[^\n]*-> success.*"));
        assertTrue(sent, sent.matches("(?s).*ping \\{\"pings\":\\[2\\],[^\n]*-> success.*"));
    }

    @Test
    public void acceptingTheEulaStoresTheConditionsAndOpensThePermissions() throws Exception {
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class).setup().get();
        eula.findViewById(and.p2l.R.id.button_continue).performClick();
        assertEquals(Boolean.TRUE, Calldorado.getAcceptedConditions(app).get(Calldorado.Condition.EULA));
        assertOpens(PermissionsP2LActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(eula.isFinishing());

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertOpens(PermissionsP2LActivity.class, nextStarted());
    }

    @Test
    public void thePermissionsScreenRequestsWhatIsMissingThenMovesOnOnceGranted() throws Exception {
        Calldorado.acceptConditions(app, java.util.Collections.singletonMap(Calldorado.Condition.EULA, true));
        PermissionsP2LActivity screen = Robolectric.buildActivity(PermissionsP2LActivity.class).setup().get();
        screen.findViewById(and.p2l.R.id.button_continue).performClick();
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions.length >= 3);
        assertEquals(false, AppSettings.getInstance().getBoolean("ACCEPTED_PRIVACY_POLICY"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.076);
        here.setLongitude(72.8777);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        awaitApiRun(); // the startup (with its location service) has ended
        screen.findViewById(and.p2l.R.id.button_continue).performClick();
        assertTrue(AppSettings.getInstance().getBoolean("ACCEPTED_PRIVACY_POLICY"));
        assertOpens(SettingsMainActivity.class, nextStarted());
        // location, asked for with the accept, is granted
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.onRequestPermissionsResult(777, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        for (int i = 0; i < 200 && ApiTasks.appRequests.pending == null; i++) Thread.sleep(50); // the location is loaded
        // the next API run sends ping 5 with the device's last known location
        String sent = runDailyApiJob();
        assertTrue(sent, sent.matches("(?s).*ping \\{\"pings\":\\[5\\],[^\n]*\"latitude\":19.076,\"longitude\":72.8777,[^\n]*-> success.*"));

        PermissionsP2LActivity slider = Robolectric.buildActivity(PermissionsP2LActivity.class,
                new Intent(app, PermissionsP2LActivity.class).putExtra("slider", "true")).setup().get();
        assertTrue(slider.sliderMode);
    }

    @Test
    public void theWizardSavesItsChoicesAndContinueOpensHome() throws Exception {
        SettingsMainActivity wizard = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean notifications = AppSettings.getInstance().getBoolean("NOTIFICATIONS");
        wizard.findViewById(and.p2l.R.id.notifications).findViewById(and.p2l.R.id.switchId).performClick();
        assertEquals(!notifications, AppSettings.getInstance().getBoolean("NOTIFICATIONS"));

        wizard.findViewById(and.p2l.R.id.button_continue).performClick();
        assertTrue(AppSettings.getInstance().getBoolean("HELP_WIZARD_COMPLETED"));
        assertOpens(HomeActivity.class, nextStarted());

        // a later start with every step done routes straight to home
        Calldorado.acceptConditions(app, java.util.Collections.singletonMap(Calldorado.Condition.EULA, true));
        AppSettings.getInstance().putBoolean("ACCEPTED_PRIVACY_POLICY", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertOpens(HomeActivity.class, nextStarted());
    }

    @Test
    public void afterTheWizardACountryChangeResetsTheCachesAndThePopupChoiceIsKept() throws Exception {
        AppSettings.getInstance().putBoolean("HELP_WIZARD_COMPLETED", true);
        AppSettings.getInstance().save("HOME_COUNTRY", "in", 4);
        CountryRegistry.getInstance().setHomeIso2("in");
        ResolvedNumber cached = new ResolvedNumber();
        cached.number = "+919812345678";
        PhoneDetailsManager.getInstance().savePhoneDetail(app.getContentResolver(), cached);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        SettingsMainActivity wizard = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View popups = wizard.findViewById(and.p2l.R.id.popups).findViewById(and.p2l.R.id.switchId);
        if (AppSettings.getInstance().getBoolean("ENABLE_POPUP")) {
            popups.performClick();
        }
        popups.performClick();
        assertTrue(AppSettings.getInstance().getBoolean("ENABLE_POPUP"));

        Spinner country = wizard.findViewById(and.p2l.R.id.country_spinner);
        country.setSelection(((ArrayAdapter<String>) country.getAdapter()).getPosition("USA"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("us", AppSettings.getInstance().getString("HOME_COUNTRY"));
        assertTrue(PhoneDetailsManager.getAllPhoneDetails(app.getContentResolver()).isEmpty());
        assertTrue(HomeActivity.sRestartRequired);
        assertTrue(wizard.isFinishing());
    }
}
