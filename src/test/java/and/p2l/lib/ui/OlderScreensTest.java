package and.p2l.lib.ui;

import static and.p2l.lib.SystemProviders.call;
import static and.p2l.lib.SystemProviders.contact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.provider.BlockedNumberManager;

import com.albevex.core.CoreApplication;
import com.albevex.core.kotlin.AndroidApplicationApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens (BaseActivity, BaseSinglePaneActivity and its subclasses, SearchActivity): each
 * opens from its intent and shows its content; the options menu opens settings, search and home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib.ui") // a sandbox of its own: the lists cache the numbers they resolve (EntryResolver)
public class OlderScreensTest {
    private static final String ANN = "+919812345678";
    private ContentResolver cr;

    @Before
    public void setUp() {
        cr = SystemProviders.start("in");
        CoreApplication.sharedHelper.value = true; // the app's start is done: rows bind without waiting for it
    }

    /** The screens a test opened; each is destroyed after it, as Android would, so none outlives its test. */
    private static final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The texts shown in the screen's content frame, once they hold the expected text (rows fill in as their numbers resolve). */
    private static List<String> content(Activity screen, String expected) throws InterruptedException {
        View frame = screen.findViewById(R.id.content_frame);
        List<String> shown = texts(frame);
        for (int i = 0; i < 500 && !shown.contains(expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(frame);
        }
        return shown;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void blockedNumbersScreenListsTheBlockedNumbersUnderTheTitleItIsGiven() throws Exception {
        BlockedNumberManager.getInstance().addNumber(ANN);
        BlockedNumbersActivity screen = open(BlockedNumbersActivity.class, new Intent().putExtra(Intent.EXTRA_TITLE, "Blocked"));

        assertEquals("Blocked", screen.getSupportActionBar().getTitle());
        assertTrue(content(screen, ANN).contains(ANN));
    }

    @Test
    public void contactsScreenListsThePhonebook() throws Exception {
        contact(cr, ANN, 7L, "Ann");
        List<String> shown = content(open(ContactsActivity.class, new Intent()), ANN);

        assertTrue(shown.toString(), shown.contains("Ann") && shown.contains(ANN));
    }

    @Test
    public void recentCallsScreenListsTheCalls() throws Exception {
        call(cr, ANN, System.currentTimeMillis(), 1, "30");

        List<String> shown = content(open(RecentCallsActivity.class, new Intent()), ANN);
        assertTrue(shown.toString(), shown.contains(ANN));
    }

    @Test
    public void helpScreenShowsThePageOfItsIntentAndBackStepsThroughItsHistory() {
        HelpHtmlActivity screen = open(HelpHtmlActivity.class, new Intent().setData(Uri.parse("file:///android_asset/help.html")));
        ShadowWebView web = shadowOf(screen.webFragment.webView);
        assertEquals("file:///android_asset/help.html", web.getLastLoadedUrl());

        web.setCanGoBack(true);
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
    }

    @Test
    @Config(application = AndroidApplicationApp.class) // the search page takes its parts from the app's component
    public void searchScreenShowsTheNumberSearchForTheHomeCountry() {
        SearchActivity screen = open(SearchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = texts(screen.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("India") && shown.contains("+91"));
        assertTrue(screen.findViewById(R.id.number).isShown());
    }

    @Test
    public void optionsMenuOpensSettingsWithItsTypeSearchAndHome() {
        ContactUsActivity screen = open(ContactUsActivity.class, new Intent());
        ShadowActivity shadow = shadowOf(screen);

        assertTrue(shadow.clickMenuItem(R.id.menu_settings));
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("main", settings.getStringExtra("type"));

        assertTrue(shadow.clickMenuItem(R.id.menu_search));
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadow.clickMenuItem(android.R.id.home));
        Intent home = shadow.getNextStartedActivity();
        assertEquals(and.callerid.lib.ui.HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
