// Stand-in for com.astuetz.PagerSlidingTabStrip (the tab strip library with the CustomTabProvider
// interface): its published AAR is built on the old support library's ViewPager and cannot take an
// AndroidX ViewPager. Only the members the app calls: a row of tabs, one per page, made by the
// adapter's CustomTabProvider (the app's adapters all are one); a tap selects the page, and page
// changes mark the tab selected and reach the listener set with setOnPageChangeListener.
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);

        void tabSelected(View tab);

        void tabUnselected(View tab);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int selected = -1;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called after setViewPager: the listener hears the pager's page changes after the strip. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    /** The pager has its adapter, a CustomTabProvider, when the app calls this. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        CustomTabProvider tabs = (CustomTabProvider) pager.getAdapter();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View tab = tabs.getCustomTabView(tabsContainer, i);
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (count > 0) select(pager.getCurrentItem());
    }

    private void select(int position) {
        CustomTabProvider tabs = (CustomTabProvider) pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) tabs.tabSelected(tab);
            else if (i == selected) tabs.tabUnselected(tab);
        }
        selected = position;
    }
}
