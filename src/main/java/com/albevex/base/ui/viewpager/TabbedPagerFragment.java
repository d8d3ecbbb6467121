package com.albevex.base.ui.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.albevex.base.R;
import com.albevex.base.ui.BaseFragment;

/**
 * Base fragment with a pager plus a tab strip. Subclasses must supply the adapter through
 * createAdapter() and may choose the first page. Selections reported through the tab strip are
 * kept in selectedPage, which is -1 until the first one.
 */
public abstract class TabbedPagerFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener,
        CustomViewPager.OnSwipeOutListener {
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------


    /**
     * Adapter used to provide the data.
     */
    public  TabPagerAdapter adapter;

    /**
     * Inflated in onCreateView and null before that.
     */
    protected 	ViewGroup root;

    /**
     * Tab control.
     */
    protected CustomViewPager pager;

    /**
     * Last page selected.
     */
    int selectedPage = -1;

    // ------------------------------------------------------------------------
    // D E F A U L T   T A B
    // ------------------------------------------------------------------------
    public abstract class TabPagerAdapter 
    extends FragmentPagerAdapter
    implements PagerSlidingTabStrip.CustomTabProvider
    {
        // --------------------------------------------------------------------
        // D A T A   M E M B E R S
        // --------------------------------------------------------------------

        /**
         * Tab title.
         * Override loadTitles() to provide.
         */
        protected String[] titles;

        /**
         * Tab icon.
         */
        protected int[] tabIcons;

        /**
         * Tab count.
         */
        protected int tabCount;

        // --------------------------------------------------------------------
        // C O N S T R U C T O R S
        // --------------------------------------------------------------------

        public TabPagerAdapter(FragmentManager fm, Context ctx) {
            // Hooks run from the constructor in this order, so createFragments must fill fragments
            // before titles and resources load. Because they run inside the base constructor,
            // subclass field initializers have not run yet when the hooks execute.
            super(fm);

            // create the tabs first
            createFragments();

            // load the titles
            loadTitles();

            // load other resources
            loadResources(ctx);

            // last setup step
            finishSetup();
        }

        // --------------------------------------------------------------------
        // M E T H O D S
        // --------------------------------------------------------------------

        /**
         * Return the fragment for the given page number
         * If the fragments aren't dynamically created then we just return a reference
         * to that save earlier....
         */
        @Override
        final public Fragment getItem(int position) {
            // default is just to return the item..
            return fragments[position];
        }

        /**
         * The page count is fragments.length, so fragments must be set by createFragments. titles
         * needs at least as many entries.
         */
        @Override
        final public int getCount() {
            return fragments.length;
        }

        private String upperTitle(int position) {
            // Uses the default locale. titles defaults to null, so a subclass that shows titles
            // must fill it in loadTitles.
            return titles[position].toUpperCase();
        }

        @Override
        final public CharSequence getPageTitle(int position) {
            return upperTitle(position);
        }

        // --------------------------------------------------------------------
        // I C O N   P R O V I D E R
        // --------------------------------------------------------------------

        // We override this to ensure
        // any created fragments are saved
        // in the fragment[] array...
        @Override
        public final Object instantiateItem(android.view.ViewGroup container, int position) {
            // need to tag the created fragment
            Fragment ret = (Fragment) super.instantiateItem(container, position);

            // plug it into the fragment array
            if (fragments!=null) {
                // set the index number
                fragments[position] = ret;
            }

            // return it
            return ret;
        }

        /**
         * Create the view used for the tab item.
         */
        @Override
        final public View getCustomTabView(ViewGroup container, final int position) {
            // Needs the fragment to be attached, because the inflater comes from getActivity().
            LinearLayout v = (LinearLayout) TabbedPagerFragment.this.getActivity().getLayoutInflater()
                    .inflate(R.layout.tabview, container, false);

            // set tile
            TextView titleView = (TextView) v.findViewById(R.id.custom_psts_tab_title);
            if (titleView != null) {
                titleView.setText(upperTitle(position));
                // The title view keeps its tab index as an Integer tag.
                titleView.setTag(Integer.valueOf(position));
            }

            return v;
        }

        /**
         * Only the title's selected flag changes; the tab view itself is left as it is. A tab
         * without the title id is ignored.
         */
        private void setTabSelected(View tabView, boolean selected) {
            TextView titleView = (TextView) tabView.findViewById(R.id.custom_psts_tab_title);
            if (titleView != null) {
                // set the selected flag on the title
                titleView.setSelected(selected);
            }
        }

        @Override
        public void tabSelected(View tabView) {
            // Marks the tab as selected.
            setTabSelected(tabView, true);
        }

        @Override
        final public void tabUnselected(View tabView) {
            // Clears the selected mark.
            setTabSelected(tabView, false);
        }

        /**
         * Leaves titles null by default.
         */
        public void loadTitles() {
            // NA
        }

        // --------------------------------------------------------------------
        // P R O T E C T E D   M E M B E R S
        // --------------------------------------------------------------------

        /**
         * Load any external resources as neeed.
         */
        protected void loadResources(Context ctx) {
            // NA
        }

        /**
         * Just before constructor exits.
         */
        protected void finishSetup() {
            // NA
        }


        // -------------------------------------------------------------------
        // H O O K S
        // -------------------------------------------------------------------
        protected void createFragments() {
            // NA
        }

        // -------------------------------------------------------------------
        // D A T A   M E M B E R S
        // -------------------------------------------------------------------

        public Fragment[] fragments;

    }

    /**
     * Return the tab adapter for this fragment.
     * Override to customise.
     *
     * @return TabPagerAdapter. Created here.
     */
    protected TabPagerAdapter createAdapter() {
        // The default leaves both the pager and the adapter field without an adapter, so
        // subclasses must override this.
        return null;
    }

    /**
     * Override this if you want a different starting page.
     *
     * @return the starting page.
     */
    protected int getInitialPage() {
        // Passed to setCurrentItem after the adapter is attached, so it must be a valid page index
        // for that adapter.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This is our primary view.
     * We're built around a view-pager layout
     * with contents for each page, plus the tabs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ////////////////////////////////////////////////////////////////////
        root = (ViewGroup) inflater.inflate(R.layout.fragment_viewpager, null);

        ////////////////////////////////////////////////////////////////////
        // setup the tabbed view

        // Locate the ViewPager in fragment_viewpager.xml
        pager = (CustomViewPager)root.findViewById(R.id.pager);
        // If the layout has no pager id, nothing is set up and the bare root is returned.
        if (pager != null) {

            // keep 2 pages on either side
            pager.setOffscreenPageLimit(2);

            // catch when user is swiping out
            pager.setOnSwipeOutListener(this);

            ////////////////////////////////////////////////////////////////////

            // create an adaptor
            TabPagerAdapter tpa = createAdapter();

            // save for later...
            adapter = tpa;

            // Attach the fragments to the ViewPager
            pager.setAdapter(tpa);

            // pick page number
            int pageNum = getInitialPage();

            // scroll to it
            pager.setCurrentItem(pageNum);

            // Find the sliding tab strip
            PagerSlidingTabStrip pTabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabs);
            // selectedPage is only updated when the tab strip exists; without it, selectedPage
            // stays -1.
            if (pTabStrip != null) {
                // feed the customview pager to the tab strip
                pTabStrip.setViewPager(pager);

                // set ourselves as listener to record the selected page
                pTabStrip.setOnPageChangeListener(this);
            } else {
                // A missing tab strip is logged but is not fatal; the pager keeps working without
                // tabs.
                timber.log.Timber.d("Id tabs missing from ViewPager layout");
            }
        } //if - pager

        return root;
    }


    /**
     * This method will be invoked when a new page becomes selected.
     * Animation is not necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // save it
        selectedPage = position;
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called when the scroll state changes.
     *
     * @param scrollState The new scroll state.
     */
    @Override
    public final void onPageScrollStateChanged(int scrollState) {

    }

    // ------------------------------------------------------------------------
    // P U B L I C   M E M B E R S
    // ------------------------------------------------------------------------

    /**
     * Return the page number which has just been selected.
     * If animation still in process then it returns the final destination page
     * number.
     *
     * @return the current page.
     */
    public final int getCurrentPage() {
        // Reads the pager rather than selectedPage, so programmatic setCurrentItem calls are
        // reflected. Only valid after onCreateView has found the pager.
        return pager.getCurrentItem();
    }

}
