package com.calldorado.android.ui.debugDialogItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.albevex.login.LoginFragment;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.ui.debugDialogItems.waterfall.ItemTouchAdapter;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallActivity;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallItemTouchCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import server.DebugConfigServer;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    private static final String ZONES = "[{\"zone\":\"aftercall_enter_interstitial\",\"profiles\":"
            + "[{\"provider\":\"dfp\"},{\"provider\":\"facebook\"},{\"provider\":\"mopub\"}]}]";

    private static void seedZones() {
        RuntimeEnvironment.getApplication().getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE)
                .edit().putString("adZones", ZONES).commit();
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static DebugActivity debugActivity() {
        // On Android the manifest's startup provider does this; the unit tests' Application has no providers.
        if (!WorkManager.isInitialized()) WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        return Robolectric.buildActivity(DebugActivity.class).setup().get();
    }

    @Test
    public void debugActivityShowsSixTabsWithTheirContent() {
        seedZones();
        DebugActivity activity = debugActivity();
        ActionBar bar = activity.getSupportActionBar();
        String[] titles = {"Overview", "Ads", "Server", "Stats", "Settings", "Network"};
        String[] shown = {"Overview", "aftercall_enter_interstitial", "Fetch debug config", "Send Stats", "Target SDK = ", null};
        assertEquals(6, bar.getTabCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], bar.getTabAt(i).getText());
            bar.selectTab(bar.getTabAt(i));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, activity.viewPager.getCurrentItem());
            View page = activity.pagerAdapter.getFragment(i).getView();
            assertNotNull(titles[i], page);
            if (shown[i] != null) assertTrue(titles[i] + ": " + texts(page), texts(page).contains(shown[i]));
        }
        assertNotNull(activity.pagerAdapter.getFragment(5).getView().findViewById(R.id.fragment_debug_network_rv));
    }

    private static TextView button(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void serverTabFetchesAndAppliesTheDebugConfig() throws Exception {
        File file = File.createTempFile("debugconf", ".json");
        Files.write(file.toPath(), "{\"debug_config\":{\"config\":{\"ret\":0,\"delay\":0,\"carousel-itens\":\"message,block,phone\"}}}".getBytes("UTF-8"));
        System.setProperty("debug.configUrl", DebugConfigServer.url());
        System.setProperty("debug.configFile", file.getPath());
        try {
            DebugActivity activity = debugActivity();
            activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(2));
            shadowOf(Looper.getMainLooper()).idle();
            View page = activity.pagerAdapter.getFragment(2).getView();
            button(page, "Fetch debug config").performClick();
            for (int i = 0; i < 100 && button(page, "Done") == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(texts(page), button(page, "Done"));
            assertEquals("message,block,phone", CalldoradoApplication.getInstance(activity).getClientConfig().getCarouselItems());
        } finally {
            System.clearProperty("debug.configUrl");
            System.clearProperty("debug.configFile");
            file.delete();
        }
    }

    @Test
    public void waterfallListReorders() throws Exception {
        seedZones();
        ActivityController<WaterfallActivity> controller = Robolectric.buildActivity(WaterfallActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.content_waterfall_rc_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0), second = list.findViewHolderForAdapterPosition(1);
        WaterfallItemTouchCallback callback = new WaterfallItemTouchCallback((ItemTouchAdapter) list.getAdapter());
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0), callback.getMovementFlags(list, first));
        assertTrue(callback.onMove(list, first, second));
        controller.pause();
        JSONArray saved = new JSONArray(controller.get().getSharedPreferences("calldorado.banners", 0).getString("adZones", ""));
        JSONArray profiles = saved.getJSONObject(0).getJSONArray("profiles");
        assertEquals("facebook", profiles.getJSONObject(0).getString("provider"));
        assertEquals("dfp", profiles.getJSONObject(1).getString("provider"));
    }

    @Test
    public void waterfallKeepsTheZonesItHasNoPageFor() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).edit()
                .putString("adZones", "[{\"zone\":\"aftercall_banner\",\"profiles\":[{\"provider\":\"dfp\"}]}," + ZONES.substring(1)).commit();
        ActivityController<WaterfallActivity> controller = Robolectric.buildActivity(WaterfallActivity.class).setup();
        controller.pause();
        String saved = controller.get().getSharedPreferences("calldorado.banners", 0).getString("adZones", "");
        assertTrue(saved, saved.contains("aftercall_banner"));
        assertTrue(saved, saved.contains("aftercall_enter_interstitial"));
    }

    @Test
    public void loginFragmentInflatesItsLayout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginFragment fragment = new LoginFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(com.albevex.core.kotlin.R.layout.fragment_login, fragment.getLayoutId());
        assertTrue(fragment.getView() instanceof FrameLayout);
    }
}
