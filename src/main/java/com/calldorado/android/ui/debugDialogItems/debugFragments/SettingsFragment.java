/*
 * Builds a scrollable, read-only debug page that shows a snapshot of client configuration values.
 * It covers premium and SKU state, the target SDK, aftercall creation and load type, the user's
 * aftercall flags and a stored card list size. It ends with a row of four buttons that choose the
 * caller card type. createView assembles the views top to bottom from the config captured at
 * construction. The four button fields are shared state: every button's click handler resets all
 * four to black before highlighting itself and storing its index as the caller card type.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.DebugHelper;
import com.calldorado.data.Setting;
import com.calldorado.data.SkuInfo;
import com.calldorado.util.AnalyticsTracker;

public class SettingsFragment extends BaseDebugFragment
{
	public static final String TAG = SettingsFragment.class.getSimpleName();
	Context context;
	final CalldoradoApplication app;
	final ClientConfig config;

	/**
	 * The page name "Settings" goes into the arguments under PAGE_NAME_KEY, the same literal that
	 * getPageName returns.
	 */
	public static SettingsFragment newInstance()
	{

		Bundle b = new Bundle();
		b.putString("PAGE_NAME_KEY", "Settings");
		SettingsFragment fragment = new SettingsFragment();
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * The application and its client config are looked up once here and kept for createView,
	 * whereas the card buttons fetch the config again through getInstance on every read and write.
	 */
	public SettingsFragment()
	{
		this.app = CalldoradoApplication.getInstance(context);
		this.config = app.getClientConfig();
	}

	@Override
	public final String getPageName()
	{
		return "Settings";
	}

	@Override
	protected final int getLayoutHeight()
	{
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Left empty, so nothing is re-read once createView has built the text; the page shows values
	 * as they were when it was created.
	 */
	@Override
	public final void refresh()
	{

	}

	@Override
	protected final View createView(View parentView)
	{
		// Assigned before any view is built because buildCallerInfoCard and its click listeners
		// read this field rather than calling getContext themselves.
		context = getContext();
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);

		TextView premiumDetails = new TextView(context);

		premiumDetails.setTextColor(Color.BLACK);
		StringBuilder sb = new StringBuilder();
		sb.append("\nPremium details: ");
		// isNotPremium is negated so the line reads true for a premium user.
		sb.append("\n\nIs premium = ").append(!config.isNotPremium());
		sb.append("\nOwned items = ").append(config.getOwnedItems());
		sb.append("\nActive subs = ").append(config.getActiveSubs());
		sb.append("\nSku from app = ").append(config.getSkuFromApp());
		SkuInfo sku = config.getCdoSku();
		// When there is no cdo SKU, the appended null prints as the text "null".
		sb.append("\nSku from cdo = ").append((sku != null ? sku.sku : null));

		premiumDetails.setText(sb.toString());

		layout.addView(premiumDetails);
		layout.addView(createSeparator());

		TextView sdkTarget = new TextView(context);
		sdkTarget.setTextColor(Color.BLACK);
		sdkTarget.setText("Target SDK = " + AnalyticsTracker.getTargetSdk(context));

		layout.addView(sdkTarget);
		layout.addView(createSeparator());

		TextView aftercallSettings = new TextView(context);
		StringBuilder aftercallBuilder = new StringBuilder();
		aftercallBuilder.append("Aftercall created at = ").append(config.getAftercallCreatedAt());
		aftercallBuilder.append("\nLoad type = ").append(config.getLoadType());
		aftercallSettings.setText(aftercallBuilder.toString());
		aftercallSettings.setTextColor(Color.BLACK);
		layout.addView(aftercallSettings);
		layout.addView(createSeparator());

		TextView userSettings = new TextView(context);
		// The setting object is dereferenced field by field without a check, so getSetting must
		// return non-null here or view creation throws.
		Setting userSetting = config.getSetting();
		StringBuilder userSettingsBuilder = new StringBuilder();
		userSettingsBuilder.append("User aftercall settings: ");
		userSettingsBuilder.append("\n\nisWic = ").append(userSetting.wic);
		userSettingsBuilder.append("\nisWic_in_contacts = ").append(userSetting.wicInContacts);
		userSettingsBuilder.append("\nnoAnswer = ").append(userSetting.redial);
		userSettingsBuilder.append("\nnoAnswer_in_contacts = ").append(userSetting.redialInContacts);
		userSettingsBuilder.append("\nisMissed_call = ").append(userSetting.missedCall);
		userSettingsBuilder.append("\nisMissed_call_in_contacts = ").append(userSetting.missedCallInContacts);
		userSettingsBuilder.append("\nisCompleted_call = ").append(userSetting.completedCall);
		userSettingsBuilder.append("\nisCompleted_call_in_contacts = ").append(userSetting.isCompletedCallInContacts());
		userSettingsBuilder.append("\nisShow_unknown_caller = ").append(userSetting.unknownCaller);
		userSettingsBuilder.append("\nisLocation_enabled = ").append(userSetting.locationEnabled);

		userSettings.setText(userSettingsBuilder.toString());
		userSettings.setTextColor(Color.BLACK);
		layout.addView(userSettings);
		layout.addView(createSeparator());

		TextView cardListSize = new TextView(context);
		cardListSize.setTextColor(Color.BLACK);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to 0 when the key has never been written to the default shared preferences.
		cardListSize.setText("cardListSize: " + prefs.getInt("cardListSize", 0) + "\n");
		layout.addView(cardListSize);

		layout.addView(createSeparator());

		layout.addView(buildCallerInfoCard());

		// The column is wrapped in a scroll view because the stacked sections can be taller than
		// the dialog.
		ViewGroup scrollView = DebugHelper.createScrollView(context);
		scrollView.addView(layout);
		return scrollView;
	}

	/**
	 * These fields are assigned in buildCallerInfoCard's switch and read by every button's click
	 * handler, which needs all four to clear the previous highlight.
	 */
	Button ranButton;
	Button callsPerTickButton;
	Button callTimeButton;
	Button totalTimeButton;

	/**
	 * Indices 0 to 3 map to the caller card type values stored in the client config. The button
	 * whose index equals the stored type starts green and the others start black, so the row shows
	 * the current choice.
	 */
	private View buildCallerInfoCard()
	{
		LinearLayout callerInfoCardSettingsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams callerInfoCardSettingsLayoutParams =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		callerInfoCardSettingsLayout.setLayoutParams(callerInfoCardSettingsLayoutParams);
		callerInfoCardSettingsLayout.setOrientation(LinearLayout.VERTICAL);

		TextView cardSettingsText = new TextView(context);
		cardSettingsText.setText("Caller info card settings:");
		cardSettingsText.setTextColor(Color.BLACK);
		callerInfoCardSettingsLayout.addView(cardSettingsText, callerInfoCardSettingsLayoutParams);

		LinearLayout callerInfoCardSettingsButtonsLayout = new LinearLayout(context);
		callerInfoCardSettingsButtonsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		callerInfoCardSettingsButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 4; i++)
		{
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Read on every pass of the loop; it yields the same stored value for all four buttons
			// because nothing writes it during the loop.
			int selection = CalldoradoApplication.getInstance(context).getClientConfig().getCallerCardType();
			final Button button = new Button(context);
			button.setLayoutParams(buttonLayoutParams);
			// This numeric text is replaced by the label in the switch below for every index from
			// 0 to 3.
			button.setText(String.valueOf(i));

			if (selection == i)
			{
				button.setTextColor(Color.GREEN);
			} else
			{
				button.setTextColor(Color.BLACK);
			}

			// A final copy of i lets the anonymous listener capture the index for this button.
			final int inde = i;
			button.setOnClickListener(new View.OnClickListener()
			{


				@Override
				public final void onClick(View view)
				{
					// Reset view colors
					if (ranButton != null) ranButton.setTextColor(Color.BLACK);
					if (callsPerTickButton != null) callsPerTickButton.setTextColor(Color.BLACK);
					if (callTimeButton != null) callTimeButton.setTextColor(Color.BLACK);
					if (totalTimeButton != null) totalTimeButton.setTextColor(Color.BLACK);
					// After the reset only the tapped button stays green, and its index is written
					// back. For example, tapping "callT/t" stores caller card type 2.
					button.setTextColor(Color.GREEN);
					CalldoradoApplication.getInstance(context).getClientConfig().setCallerCardType(inde);
				}
			});
			// Each index gets a short label and is stored in the matching field, so the click
			// handler can later reach every button in the row.
			switch (i)
			{
				case 0:
					button.setText("ran");
					ranButton = button;
					break;
				case 1:
					button.setText("calls/t");
					callsPerTickButton = button;
					break;
				case 2:
					button.setText("callT/t");
					callTimeButton = button;
					break;
				case 3:
					button.setText("totalT");
					totalTimeButton = button;
					break;
			}
			callerInfoCardSettingsButtonsLayout.addView(button);
		}
		callerInfoCardSettingsLayout.addView(callerInfoCardSettingsButtonsLayout);
		return callerInfoCardSettingsLayout;
	}

}
