/*
 * Builds the navigation drawer as a cursor-backed list with sticky headers. The rows come from
 * NavigationDrawerMenuLoader under loader id 101. Each row carries an id, a title and a drawable
 * resource id as text, and the drawable id, not the position, selects the action on click.
 * onCreateView also builds a panel of theme buttons in themeButtons. The "switch theme" row
 * carries that panel as a child, and clicking the row toggles it with an animation instead of
 * leaving the screen. Other rows log an analytics click, open a screen or share the app, and post
 * a MenuClickedEvent on the default EventBus.
 */
package and.p2l.lib.ui;

import and.p2l.R;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import and.callerid.lib.ui.AboutActivity;
import and.callerid.lib.ui.BlockedActivity;
import and.callerid.lib.ui.HideLayoutListener;
import and.callerid.lib.ui.HomeActivity;
import and.callerid.lib.ui.ThemeMenu;
import and.callerid.lib.ui.UnlockPremiumActivity;
import and.carrier.lib.lookup.CallUtils;
import and.p2l.lib.ui.helper.ThemeManager;

import com.albevex.core.analytics.AnalyticsManager;
import org.greenrobot.eventbus.EventBus;

import com.albevex.core.util.StoreLauncher;
import com.albevex.core.CoreState;

import events.MenuClickedEvent;

import screens.DrawerListFragment;
import screens.ToggleAnimation;

import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.AppSharer;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends DrawerListFragment {

    /**
     * Logs every drawer click under category "SlidingMenu" and action "Clicked", with the button
     * label as the event's label.
     */
    public static void trackClick(String button) {
        AnalyticsManager.getInstance().logEvent("SlidingMenu", "Clicked", button);
    }

    /**
     * Cached per item view in its tag so bindView can skip view lookups. Header views never get
     * one.
     */
    public static final class ViewHolder {
        public TextView titleView;
    }

    public final class NavigationDrawerAdapter extends StickyHeaderAdapter {

        public NavigationDrawerAdapter(FragmentActivity activity) {
            super(activity);

        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {

            boolean isHeaderItem = NavigationDrawerAdapter.this.isHeaderCursor(cursor);

            int layout = isHeaderItem ? R.layout.list_item_navigation_drawer_header : R.layout.list_item_navigation_drawer;

            LayoutInflater inflater = NavigationDrawerFragment.this.getActivity().getLayoutInflater();

            View view = inflater.inflate(layout, parent, false);

            if (!isHeaderItem) {

                // Column 2 holds the drawable resource id as a decimal string, as written by
                // NavigationDrawerMenuLoader.addItem.
                int icon = Integer.parseInt(cursor.getString(2));

                if(icon == (R.drawable.ks_slider_switch_theme)){
                    // A view can have only one parent, and adding it to a second one throws. The
                    // theme panel is therefore detached from any earlier row view before it joins
                    // this one. This relies on onCreateView having set menuLayout.
                    ViewParent parent2 = themeButtons.menuLayout.getParent();
                    if (parent2 != null) {
                        ((ViewGroup) parent2).removeView(themeButtons.menuLayout);
                    }

                    ((ViewGroup)view).addView(themeButtons.menuLayout);
                }

                ViewHolder viewHolder = new ViewHolder();

                viewHolder.titleView = (TextView) view.findViewById(R.id.title_navigation_drawer);

                view.setTag(viewHolder);
            }

            return view;
        }

        @Override
        public final synchronized void bindView(View view, Context context, Cursor cursor) {

            if (cursor == null) {
                return;
            }

            boolean headerItem = NavigationDrawerAdapter.this.isHeaderCursor(cursor);

            if (headerItem) {
                TextView titleView = (TextView) view.findViewById(R.id.titleNavDrawerHeader);
                if (titleView != null) {
                    titleView.setText(StickyHeaderAdapter.getHeaderText(cursor));
                }
            } else {
                Object tag = view.getTag();

                // Only views made by newView for menu rows carry a ViewHolder; any other view is
                // left as it is.
                if (tag != null && tag instanceof ViewHolder) {

                    ViewHolder viewHolder = (ViewHolder) tag;
                    if(viewHolder.titleView != null) {
                        // Column 1 is the title and column 2 the drawable id, shown as a left
                        // compound drawable beside the title.
                        viewHolder.titleView.setText(cursor.getString(1));

                        Drawable drawable = ContextCompat.getDrawable(context, Integer.parseInt(cursor.getString(2)));
                        viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The adapter must exist and the loader must be set up before DrawerListFragment's
        // onCreate runs, which is why super is called last.
        adapter = new NavigationDrawerAdapter(getActivity());

        setupLoader();

        super.onCreate(savedInstanceState);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context loaderContext = getActivity().getApplicationContext();
        // The application context is passed twice: once as the loader's context and once as the
        // context used for the permission and prompt checks.
        return new NavigationDrawerMenuLoader(loaderContext, MenuColumns.COLUMNS, headerPositions, loaderContext);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        viewGroup.setBackgroundColor(CallUtils.getThemeColor(getActivity(), R.attr.appColorBackground));

        // The area below the list is hidden for this drawer.
        LinearLayout linearLayout = (LinearLayout) viewGroup.findViewById(R.id.below_list);
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }

        // set up theme buttons
        themeButtons.context = getActivity();
        themeButtons.menuLayout = (LinearLayout) inflater.inflate(R.layout.navdrawer_theme_buttons, null, false);

        // Finds which of the five ThemeManager themes matches the saved "THEME" setting. If none
        // matches, index 0 counts as current.
        final String currentTheme = AppSettings.getInstance().getString("THEME");
        int currentThemeIndex = 0;
        for (int i = 0; i < 5; i++)
        {
            if (ThemeManager.themeNames[i].equals(currentTheme))
            {
                currentThemeIndex = i;
                break;
            }
        }

        int themeIndex = 0;
        // Adds one button per theme other than the current one, four in all. For example, with
        // current theme 2, buttons are made for themes 0, 1, 3 and 4, in that order.
        for (int i = 0; i < 5; i++)
        {
            if (i == currentThemeIndex)
                continue;

            int accentColor = themeButtons.context.getResources().getColor(ThemeManager.themeColors[i]);
            int themeColor = ThemeManager.themeDrawables[i];
            final String themeId = ThemeManager.themeNames[i];
            // The themes named "theme2" and "theme4" count as dark, which picks the shade
            // background and the "Dark" or "Light" label.
            boolean isDarkTheme = themeId.equals("theme2") || themeId.equals("theme4");

            ViewGroup buttonView = (ViewGroup) inflater.inflate(R.layout.navdrawer_theme_button, null, false);

            int size = AppUtils.dpToPx(16);
            LinearLayout colorInnerCircle = (LinearLayout) buttonView.findViewById(R.id.theme_logo_inner);
            // The inner circle is 2 px larger than 16 dp in both directions, e.g. 44 + 2 = 46 px
            // where 16 dp is 44 px.
            colorInnerCircle.setLayoutParams(new LinearLayout.LayoutParams(size + 2, size + 2));

            View colorView = buttonView.findViewById(R.id.theme_color);
            colorView.setBackgroundResource(themeColor);

            View shadeTypeView = buttonView.findViewById(R.id.theme_shade_type);
            shadeTypeView.setBackgroundResource(isDarkTheme ? R.drawable.slider_theme_shade_bg_dark : R.drawable.slider_theme_shade_bg_light);

            ((TextView) buttonView.findViewById(R.id.theme_name))
                    .setText(themeButtons.context.getResources().getString(ThemeManager.themeTitles[i]));
            ((TextView) buttonView.findViewById(R.id.theme_name))
                    .setTextColor(accentColor);
            ((TextView) buttonView.findViewById(R.id.theme_type))
                    .setText(isDarkTheme ? "Dark" : "Light");

            buttonView.setOnClickListener(themeButtons.themeClickListener);

            // no separator for the last item
            LinearLayout.LayoutParams derp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // themeIndex counts buttons actually added, 0 to 3, so the fourth button gets no 1 dp
            // bottom separator margin. In the theme 2 example, that is the button for theme 4.
            if (themeIndex == 3) {
                derp.setMargins(0, 0, 0, 0);
            } else {
                derp.setMargins(0, 0, 0, AppUtils.dpToPx(1));
            }

            themeButtons.menuLayout.addView(buttonView, derp);

            // The tag keeps the button's index into the ThemeManager arrays for the shared click
            // listener.
            buttonView.setTag(i);
            themeIndex++;
        }

        themeButtons.menuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HideLayoutListener(themeButtons));

        FrameLayout listTopLayout = (FrameLayout) viewGroup.findViewById(R.id.list_top_layout);
        if (listTopLayout != null) {

            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // 65 percent of the screen width, e.g. 1080 px wide gives 702. It is applied as the
            // width of both the top layout and the whole drawer view.
            final int actionBoxHeight = (int) (displayMetrics.widthPixels * 0.65);
            ViewGroup.LayoutParams layoutParams = listTopLayout.getLayoutParams();
            if(layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }


            layoutParams.width = actionBoxHeight;
            listTopLayout.setLayoutParams(layoutParams);
            // The same LayoutParams object is set on both views, so a later change to it affects
            // both.
            viewGroup.setLayoutParams(layoutParams);

        }

        return viewGroup;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public interface MenuColumns {

        /**
         * Column order matches the rows written by NavigationDrawerMenuLoader.addItem: position 1
         * is read as the title and position 2 as the drawable id.
         */
        String[] COLUMNS = new String[]{
                "_id", // list item id
                "name", // text
                "icon" // drawable id
        };
    }

    /**
     * Shared by onCreateView (which builds the panel), newView (which attaches it to the theme
     * row) and onItemClick (which animates it).
     */
    public final ThemeMenu themeButtons = new ThemeMenu();



    @Override
    public final void onItemClick(int itemPos) {

        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) this.adapter;

        // Header positions ignore clicks. For other rows, the action is chosen by comparing the
        // row's drawable id with each menu icon.
        if(!adapter.isHeaderPosition(itemPos)) {

            boolean clicked = true;
            Cursor cursor = (Cursor) adapter.getItem(itemPos);
            int icon = Integer.parseInt(cursor.getString(2));

            if (getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) getActivity();
            }
            if (icon == (R.drawable.ks_slider_search_number)) {

                trackClick("Search");
                Intent settingsIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(settingsIntent);

            } else if (icon == (R.drawable.ks_slider_block)) {

                trackClick("Blocked");
                Intent settingsIntent = new Intent(getActivity(), BlockedActivity.class);
                startActivity(settingsIntent);

            } else if (icon == (R.drawable.ks_slider_rate)) {

                trackClick("Rate App");
                StoreLauncher.openStore(getActivity(), null);

            } else if (icon == (R.drawable.ks_slider_unlock_premium)) {

                trackClick("Unlock Premium");
                Intent settingsIntent = new Intent(getActivity(), UnlockPremiumActivity.class);
                startActivity(settingsIntent);

            } else if (icon == (R.drawable.ks_slider_settings)) {

                trackClick("Settings");
                Intent settingsIntent = new Intent(getActivity(), SettingsMainActivity.class);
                startActivity(settingsIntent);

            } else if (icon == (R.drawable.ks_slider_info)) {

                trackClick("About");
                Intent settingsIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(settingsIntent);

            } else if (icon == (R.drawable.ks_slider_switch_theme)) {
                // The theme row only expands or collapses its panel. No MenuClickedEvent is
                // posted, but the drawer still closes.
                clicked = false;

                ToggleAnimation animation = new ToggleAnimation(themeButtons.menuLayout);
                themeButtons.menuLayout.startAnimation(animation);


            } else if (icon == (R.drawable.ks_slider_share)) {

                trackClick("Share App");
                AppSharer.getInstance().share(getActivity());

            } else if (icon == (R.drawable.ks_slider_privacy)) {

                trackClick("Privacy Policy");
                Intent settingsIntent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(settingsIntent);

            } else if (icon == (R.drawable.ks_slider_permissions)) {


                Intent settingsIntent = new Intent(getActivity(), PermissionsP2LActivity.class);
                // Marks that the permissions screen was opened from the drawer. This row is not
                // logged through trackClick.
                settingsIntent.putExtra("slider","true");
                startActivity(settingsIntent);

            } else if (icon == (R.drawable.ks_slider_invite_friends)) {

                trackClick("Invite Friends");
                boolean goodToShare = CoreState.inviteEnabled;

            }


            // Every action except the theme toggle posts a MenuClickedEvent. All non-header clicks
            // then close the drawer and mark the row checked.
            if (clicked) {
                EventBus.getDefault().post(new MenuClickedEvent());
            }
            closeDrawer();
            controller.listView.setItemChecked(itemPos, true);
        }
    }

    @Override
    public final int getLoaderId() {
        // Identifies this fragment's cursor loader; onCreateLoader builds the menu loader for it.
        return 101;
    }
}
