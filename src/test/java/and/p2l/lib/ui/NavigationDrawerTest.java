package and.p2l.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import and.carrier.lib.lookup.DefaultSettings;
import and.p2l.R;
import and.p2l.lib.ui.helper.ThemeManager;

import androidx.fragment.app.FragmentActivity;

import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.StoreLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** D8: the drawer in a plain activity lists its rows; About opens the about screen, a theme button saves its theme. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void listsItsRowsAndAboutOpensTheAboutScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.appContext = app;
        AppSettings.getInstance().preferences = app.getSharedPreferences("settings", 0);
        DefaultSettings.setDefaults();
        StoreLauncher.storeName = null; // no store: no Unlock Premium, no Rate App
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavigationDrawerFragment drawer = new NavigationDrawerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();

        ListView list = drawer.controller.listView;
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // contacts and location not granted
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title_navigation_drawer)).getText().toString());
        }
        assertEquals(Arrays.asList("Settings", "Switch Theme", "About", "Privacy Policy", "Permissions"), titles);
        // the theme buttons: the four themes other than the current one
        assertEquals(4, drawer.themeButtons.menuLayout.getChildCount());

        int about = titles.indexOf("About");
        list.performItemClick(list.getAdapter().getView(about, null, list), about, list.getAdapter().getItemId(about));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(and.callerid.lib.ui.AboutActivity.class.getName(), started.getComponent().getClassName());

        // a theme button saves its theme
        View theme = drawer.themeButtons.menuLayout.getChildAt(0);
        theme.performClick();
        assertEquals(ThemeManager.themeNames[(Integer) theme.getTag()], AppSettings.getInstance().getString("THEME"));
    }
}
