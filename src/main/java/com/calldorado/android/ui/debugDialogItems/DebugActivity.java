/*
 * Hosts a tabbed debug screen: a ViewPager built in code shows the six pages supplied by
 * DebugPagerAdapter, and action-bar tabs are kept in step with it in both directions. After the
 * layout is set, intent extras can pick the starting page and show a toast naming a network error
 * source and its time.
 */
package com.calldorado.android.ui.debugDialogItems;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;

import java.text.SimpleDateFormat;

public class DebugActivity extends AppCompatActivity {

	private static final String logTag = AdFragment.class.getSimpleName();

	ViewPager viewPager;
	ActionBar actionBar;
	public static boolean isActive = false;
	DebugPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();

		viewPager = new ViewPager(this);

		// View.generateViewId exists only from API 17, so older devices take ids from
		// DebugHelper.nextId; the pager needs an id because FragmentPagerAdapter tags its
		// fragments with the container id.
		if (Build.VERSION.SDK_INT < 17) {
			viewPager.setId(DebugHelper.nextId());
		} else {
			viewPager.setId(View.generateViewId());
		}

		pagerAdapter = new DebugPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Swiping selects the matching tab and calls onShown on the adapter's cached fragment for
		// that position.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public final void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				pagerAdapter.getFragment(position).onShown();
			}
		});

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(false);


		// The count 6 must match DebugPagerAdapter.getCount; page titles come from the fragments,
		// so this loop also creates all six fragments up front, in order.
		for (int i = 0; i < 6; i++)
		{
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(new ActionBar.TabListener() {
				@Override
				public final void onTabSelected(ActionBar.Tab tab, androidx.fragment.app.FragmentTransaction ft) {
					viewPager.setCurrentItem(tab.getPosition());
				}
				@Override public void onTabUnselected(ActionBar.Tab tab, androidx.fragment.app.FragmentTransaction ft) {}
				@Override public void onTabReselected(ActionBar.Tab tab, androidx.fragment.app.FragmentTransaction ft) {}
			}));
		}


		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(viewPager);

		setContentView(layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		if (getIntent() != null && viewPager != null) {

			// The extra is used directly as a page index; ViewPager clamps it to the valid range,
			// and the page change then moves the tab through the listener above.
			if(getIntent().hasExtra("DEEPLINK_TAB_KEY")) {
				int intDeeplink = getIntent().getIntExtra("DEEPLINK_TAB_KEY", 0);
				viewPager.setCurrentItem(intDeeplink);
			}

			if(getIntent().hasExtra("DEEPLINK_PROVIDER_FAIL_KEY") && getIntent().hasExtra("DEEPLINK_TIMESTAMP_KEY")) {

				// Both extras are needed; the epoch milliseconds are shown as hours and minutes in
				// the device's default time zone, so 0 reads 00:00 on a UTC device.
				final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				final String timeStamp = sdf.format(getIntent().getLongExtra("DEEPLINK_TIMESTAMP_KEY", 0));
				Toast.makeText(this, "Network error from " + getIntent().getStringExtra("DEEPLINK_PROVIDER_FAIL_KEY") + " at " + timeStamp, Toast.LENGTH_LONG).show();
			}
		}
	}


	}
