package and.callerid.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.ui.SettingsActivity;

import com.albevex.core.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * A theme chosen in the application settings is saved, home restarts, and the screens opened
 * from then on take its colours; the current theme and themes beyond the five offered are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // the number stores are static
public class ThemesTest {

    private static int primaryColor(android.app.Activity screen) {
        TypedValue value = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void aChosenThemeIsSavedHomeRestartsAndNewScreensTakeIt() {
        Application app = RuntimeEnvironment.getApplication();
        SystemProviders.start("in");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("type", "settings_application")).setup().get();
        ListPreference theme = ((PreferenceFragmentCompat) settings.controller.fragment).findPreference("THEME");
        // the list offers the five themes ThemeManager accepts
        assertEquals("[theme1, theme2, theme3, theme4, theme5]", Arrays.toString(theme.getEntryValues()));

        assertFalse(theme.callChangeListener("theme1"));
        assertEquals("This is your current Theme.", ShadowToast.getTextOfLatestToast());
        // what the list's dialog does with a choice
        assertTrue(theme.callChangeListener("theme3"));
        theme.setValue("theme3");
        assertEquals("Applying new Theme", ShadowToast.getTextOfLatestToast());
        assertEquals("theme3", AppSettings.getInstance().getString("THEME"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(new ComponentName(app, HomeActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        AboutActivity next = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(app.getColor(R.color.primary_color_theme3), primaryColor(next));

        // the sliding menu's switcher refuses a theme beyond the five offered
        ThemeMenu menu = new ThemeMenu();
        menu.context = settings;
        View sixth = new View(settings);
        sixth.setTag(5);
        menu.themeClickListener.onClick(sixth);
        assertEquals("This is not a valid Theme.", ShadowToast.getTextOfLatestToast());
        assertEquals("theme3", AppSettings.getInstance().getString("THEME"));
    }
}
