/*
 * Gives zone fragments a shared onCreateView that inflates the subclass's layout without attaching
 * it to the container, then passes the new view to initViews before returning it.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall.fragment_zones;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseZoneFragment extends Fragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initViews(view);
		return view;
	}

	// Required layout for view
	protected abstract int getLayoutId();

	protected abstract View initViews(View view);
}
