package and.callerid.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.ui.PermissionsP2LActivity;
import and.p2l.lib.ui.PrivacyPolicyActivity;

import com.albevex.core.kotlin.AndroidApplicationApp;
import com.albevex.core.util.AppSharer;
import com.albevex.core.util.StoreLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * About from the home menu, the privacy policy from the permissions screen's link; the
 * home menu's share and rate items.
 */
@RunWith(RobolectricTestRunner.class)
// the search tab injects through the app's Application base; the number stores are static
@Config(application = AndroidApplicationApp.class, instrumentedPackages = "and.p2l.lib")
public class InfoScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SystemProviders.start("in");
    }

    /** The screen the home menu's item starts. */
    private Intent select(int item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        home.onOptionsItemSelected(new RoboMenuItem(item));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersion() {
        Intent about = select(R.id.menu_about);
        assertEquals(new ComponentName(app, AboutActivity.class), about.getComponent());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.78", // the manifest's versionName
                ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void thePermissionsLinkOpensThePolicyWhichCloses() throws Exception {
        PermissionsP2LActivity permissions = Robolectric.buildActivity(PermissionsP2LActivity.class).setup().get();
        TextView link = permissions.findViewById(R.id.agree_privacy_policy);
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, PrivacyPolicyActivity.class), policy.getComponent());
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        TextView shown = screen.findViewById(R.id.textViewPolicy);
        for (int i = 0; i < 100 && shown.getText().length() == 0; i++) {
            Thread.sleep(20); // the policy is read in the background
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getText().length() > 0);
        screen.findViewById(R.id.button_continue).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSendsSubjectAndBodyWithTheStoreLinkAndRateOpensTheMarket() {
        StoreLauncher.storeName = "androidMarket";
        AppSharer.getInstance().configure(app.getPackageName(), null);
        Intent chooser = select(R.id.menu_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_app_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttps://play.google.com/store/apps/details?id=" + app.getPackageName()));

        Intent store = select(R.id.menu_rate_app);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}
