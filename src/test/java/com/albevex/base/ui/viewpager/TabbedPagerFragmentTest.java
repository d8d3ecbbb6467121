package com.albevex.base.ui.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.albevex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;

/** The tabbed pager: one tab per page with its upper-cased title; a tap selects the page. */
@RunWith(RobolectricTestRunner.class)
public class TabbedPagerFragmentTest {

    public static class TwoPages extends TabbedPagerFragment {
        @Override
        protected TabPagerAdapter createAdapter() {
            return new TabPagerAdapter(getChildFragmentManager(), getActivity()) {
                @Override
                protected void createFragments() {
                    fragments = new Fragment[]{new Fragment(), new Fragment()};
                }

                @Override
                public void loadTitles() {
                    titles = new String[]{"Recent", "Locations"};
                }
            };
        }
    }

    @Test
    public void tabsFollowThePages() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TwoPages pages = new TwoPages();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pages).commitNow();

        ViewGroup tabs = (ViewGroup) ((ViewGroup) pages.root.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        TextView second = tabs.getChildAt(1).findViewById(R.id.custom_psts_tab_title);
        assertEquals("LOCATIONS", second.getText().toString());
        assertFalse(second.isSelected());

        tabs.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentPage());
        assertEquals(1, pages.selectedPage);
        assertTrue(second.isSelected());
        assertFalse(((TextView) tabs.getChildAt(0).findViewById(R.id.custom_psts_tab_title)).isSelected());
    }
}
