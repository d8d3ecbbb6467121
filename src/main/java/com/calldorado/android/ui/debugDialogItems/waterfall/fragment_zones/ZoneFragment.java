/*
 * Shows one ad zone's provider list in a reorderable RecyclerView and lets the user add providers
 * through a floating button. The adapter is built in initViews from the public adProfileList
 * field. The public adZone field must be set before the button is clicked, because its zoneName is
 * read there. Each added provider is appended to the list, pushed to the adapter, stored on adZone
 * and reported to the optional listener. clearAdapter empties the shown list and disables the
 * button.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall.fragment_zones;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.android.ui.debugDialogItems.waterfall.DragStartListener;
import com.calldorado.android.ui.debugDialogItems.waterfall.RecyclerListAdapter;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallActivity;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallItemTouchCallback;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;
import com.calldorado.data.AdZoneEntry;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class ZoneFragment extends BaseZoneFragment {

	private static final String TAG = ZoneFragment.class.getSimpleName();
	private RecyclerView recyclerView;
	private ItemTouchHelper touchHelper;
	private RecyclerListAdapter recyclerAdapter;
	/**
	 * After an add, adZone.profileList points at this same list object.
	 */
	public AdProfileList adProfileList;
	public FloatingActionButton fab;
	public AdZoneEntry adZone;
	/**
	 * Optional; when it is null, added providers are still stored but nobody is notified.
	 */
	public WaterfallActivity.ZoneListCallback adProfileListener;

	@Override
	protected final int getLayoutId() {
		return R.layout.cdo_fragment_zone;
	}

	@Override
	protected final View initViews(final View v) {
		recyclerView = v.findViewById(R.id.content_waterfall_rc_view);
		fab = v.findViewById(R.id.fab);
		// Enabled again each time the view is built, because clearAdapter disables it.
		fab.setEnabled(true);

		// Both the enabled and the pressed state map to the same orange, so the button keeps one
		// tint while usable or pressed.
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled},
				new int[]{android.R.attr.state_pressed}};

		int[] colors = new int[]{
				ContextCompat.getColor(getContext(), R.color.cdo_orange),
				ContextCompat.getColor(getContext(), R.color.cdo_orange)
		};

		ColorStateList myList = new ColorStateList(states, colors);

		fab.setBackgroundTintList(myList);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View clickedView) {
				String[] items;
				// Zones whose name contains "interstitial" in any letter case, such as
				// "Call_Interstitial", offer the interstitial provider list. All other zones offer
				// the default list.
				if (adZone.zoneName.toLowerCase().contains("interstitial")) {
					items = getResources().getStringArray(R.array.interstitial_items);
				} else {
					items = getResources().getStringArray(R.array.default_items);
				}

				final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
				View dialogView = getLayoutInflater().inflate(R.layout.cdo_list, null);
				dialog.setView(dialogView);
				dialog.setTitle("Add provider");
				ListView listView = dialogView.findViewById(R.id.listView1);
				ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
				listView.setAdapter(adapter);

				final String[] finalItems = items;
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Without an adapter nothing is added, but the dialog still closes and the
						// snackbar still reports the item.
						if (recyclerAdapter != null) {
							if(adZone.zoneName.toLowerCase().contains("interstitial"))
							{
								AdProfileModel adProfileModel = new AdProfileModel(finalItems[position]);
								// Picks from interstitial zones are marked with the INTERSTITIAL
								// ad type. Other zones leave adType as the constructor sets it.
								adProfileModel.adType = "INTERSTITIAL";
								adProfileList.add(adProfileModel);
							}
							else
							{
								adProfileList.add(new AdProfileModel(finalItems[position]));
							}

							// Pushes the grown list to the adapter and stores it on the zone
							// before notifying the listener, so the listener sees the zone already
							// updated.
							recyclerAdapter.setProfiles(adProfileList);
							adZone.profileList = adProfileList;
							if (adProfileListener != null) {
								adProfileListener.onZonesChanged(adProfileList);
							}
							Logger.log(TAG, adZone.toString());
						}
						dialog.dismiss();
						// Anchored to the floating button that opened the dialog.
						Snackbar.make(clickedView, "" + finalItems[position] + " added", Snackbar.LENGTH_SHORT).show();

					}
				});
				dialog.show();
			}
		});

		// The drag listener reads touchHelper only when a drag begins, which is after touchHelper
		// is assigned below.
		recyclerAdapter = new RecyclerListAdapter(getContext(), adProfileList, new DragStartListener() {
			@Override
			public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
				touchHelper.startDrag(viewHolder);
			}
		},0);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(recyclerAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// The touch callback is given the same adapter, so rows moved by dragging are handled by
		// the adapter that draws them.
		WaterfallItemTouchCallback callback = new WaterfallItemTouchCallback(recyclerAdapter);
		touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(recyclerView);
		return v;
	}

	@Override
	public String toString() {
		return "ZoneFragment{" +
				"recyclerView=" + recyclerView +
				", touchHelper=" + touchHelper +
				", recyclerAdapter=" + recyclerAdapter +
				", adProfileListForZone=" + adProfileList +
				", adZone=" + adZone +
				", adProfileListener=" + adProfileListener +
				'}';
	}

	/**
	 * Creates a new instance of this fragment with an empty argument bundle.
	 *
	 * @return A new instance of ZoneFragment.
	 */
	public static ZoneFragment newInstance() {
		Bundle args = new Bundle();
		ZoneFragment fragment = new ZoneFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Before initViews has run, the adapter is null and this only logs. Otherwise it empties the
	 * adapter, redraws it, and disables the add button until the view is built again.
	 */
	public final void clearAdapter() {
		if (recyclerAdapter != null) {
			recyclerAdapter.clearAll();
			recyclerAdapter.notifyDataSetChanged();
			fab.setEnabled(false);
		} else {
			Logger.log(TAG, "Can't clear adapter since its null");
		}
	}
}
