/*
 * Builds a scrollable debug page for the local statistics store and its dispatch settings. The
 * buttons list stored events with a running total, build a batch sized by available memory and
 * enqueue a send job, or add 6000 synthetic events. Labels show the last dispatch time and source,
 * and the state of the "stats_verifier" unique work. Checkboxes write the 15-minute dispatch,
 * halt, sent-notification and time-limit-bypass flags straight into the client config. The text
 * view fields are shared between createView and the click listeners; createView assigns them all
 * before returning, and the listeners run only after that.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calldorado.analytics.AlarmHandler;
import com.calldorado.analytics.StatBatch;
import com.calldorado.analytics.StatEvent;
import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.analytics.StatsScheduler;
import com.calldorado.analytics.StatsStore;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.ui.debugDialogItems.DebugHelper;
import com.calldorado.android.ui.debugDialogItems.LabeledValue;
import com.calldorado.util.AnalyticsUtil;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Random;

public class StatsFragment extends BaseDebugFragment
{
	static final String TAG = StatsFragment.class.getSimpleName();
	/**
	 * These views are assigned later in createView, after the listeners that use them are
	 * attached; that order is safe only because clicks arrive once createView has returned.
	 */
	TextView currentStatsText;
	TextView eventsText;
	TextView memoryText;
	TextView sendSizeText;
	private TextView lastSentText;
	private TextView workManagerText;
	Context context;
	ClientConfig config;

	/**
	 * The page name "Stats" goes into the arguments under PAGE_NAME_KEY, matching getPageName.
	 */
	public static StatsFragment newInstance()
	{
		Bundle b = new Bundle();
		b.putString("PAGE_NAME_KEY", "Stats");
		StatsFragment fragment = new StatsFragment();
		fragment.setArguments(b);
		return fragment;

	}

	@Override
	public final String getPageName()
	{
		return "Stats";
	}

	@Override
	protected final int getLayoutHeight()
	{
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Nothing is refreshed; the labels change only through the button handlers.
	 */
	@Override
	public final void refresh()
	{

	}

	@Override
	protected final View createView(View parentView)
	{
		context = getContext();
		// The checkbox initial states and their listeners all read and write this same config
		// object.
		config = CalldoradoApplication.getInstance(context).getClientConfig();
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);

		Button getStats = new Button(context);
		getStats.setText("Get all stats");
		getStats.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public final void onClick(View view)
			{
				// The header is written first so that, with no events, it stays visible and the
				// count below reads 0.
				eventsText.setText("All events listed: \n");
				eventsText.setTextColor(Color.BLACK);
				List<LabeledValue> events = StatsStore.getInstance(context).getAllEvents();
				int i = 0;

				if (!events.isEmpty())
				{
					eventsText.setText("");
					int total = 0;
					for (LabeledValue item : events)
					{
						i++;
						// i is incremented before the check, so at most 99 events are appended and
						// summed. For example, 150 stored events show 99 lines, and the total
						// covers only those 99.
						if (i >= 100)
						{
							break;
						}
						eventsText.append("\n " + item.title + " " + item.value);
						// Each event value must parse as an int. Values "5" and "7" give a total
						// of 12, shown as "Current local stats: 12".
						total += Integer.parseInt(item.value);
					}

					// i is reused to hold the total, so the label shows the summed values rather
					// than the number of events.
					i = total;
				}
				currentStatsText.setText("Current local stats: " + i);
			}
		});

		layout.addView(getStats);


		Button btnSend = new Button(context);
		btnSend.setText("Send Stats");
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.debug(TAG, "send stats pressed");
				StatsStore manager = StatsStore.getInstance(context);
				ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				actManager.getMemoryInfo(memInfo);

				int size = CalldoradoApplication.getInstance(context).getClientConfig().getStatsRowLimit();

				// The byte budget is 80% of currently available memory: with availMem at 2,000,000
				// the batch is capped at 1,600,000 bytes and at the configured row limit.
				// Math.round on the double result yields a long.
				StatBatch dataFetchEvent = manager.getEventBatch(Math.round(memInfo.availMem * 0.8), size);
				// The size is the payload string's length in bytes under the platform default
				// charset.
				sendSizeText.setText("Stats send size: " + dataFetchEvent.getPayload().getBytes().length + " bytes");
				memoryText.setText("Available memory size: " + memInfo.availMem + " bytes");
				Logger.debug(TAG, "RowLimit = " + size);
				Logger.debug(TAG, "Stats send = " + dataFetchEvent.size());
				// This batch is used only for the size, memory and count readouts; the sending
				// itself is left to the enqueued StatsCommunicationService job, which is tagged
				// with the reason "Debug dialog".
				Toast.makeText(context, "Send-stat job enqueued for " + dataFetchEvent.size() + " stats", Toast.LENGTH_SHORT).show();
				StatsCommunicationService.enqueue(context, "Debug dialog");
				AnalyticsUtil.onStatsDispatched(context, TAG);
			}
		});

		layout.addView(btnSend);

		layout.addView(createSeparator());

		Button createStats = new Button(context);
		createStats.setText("Generate 6000 random test stats");
		createStats.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.debug(TAG, "create stats pressed");
				StatsStore manager = StatsStore.getInstance(context);

				// All 6000 events share the type "xxx" and take the current time. Each value is
				// nextInt(6) + 5, so it falls in the range 5 to 10 and always parses as an int for
				// the "Get all stats" total.
				for (int i = 0; i < 6000; i++)
				{
					Random random = new Random();
					int randomNum = random.nextInt(6) + 5;
					StatEvent Stat = new StatEvent("Event " + i, System.currentTimeMillis(), "xxx", String.valueOf(randomNum));
					manager.addEvent(Stat);

				}
				Toast.makeText(context, "Created 6000 stats", Toast.LENGTH_SHORT).show();
			}
		});
		layout.addView(createStats);
		layout.addView(createSeparator());

		sendSizeText = new TextView(context);
		sendSizeText.setText("Stats send size:");
		sendSizeText.setTextColor(Color.BLACK);
		layout.addView(sendSizeText);

		lastSentText = new TextView(context);
		lastSentText.setTextColor(Color.BLACK);
		// A timestamp of 0 is read when no dispatch has been recorded; it is turned into a string
		// and formatted by DebugHelper.
		String lastSentStatsDate = DebugHelper.formatTimestamp(PreferenceManager.getDefaultSharedPreferences(context)
				.getLong("last_stats_dispatch", 0) + "");
		lastSentText.setText("Last stats sent at: " + lastSentStatsDate);
		layout.addView(lastSentText);

		TextView lastSentFrom = new TextView(context);
		lastSentFrom.setTextColor(Color.BLACK);
		// Shows an empty source when the preference key is absent.
		lastSentFrom.setText("Last stats sent from: " + PreferenceManager.getDefaultSharedPreferences(context).getString("last_work_manager_activator", ""));
		layout.addView(lastSentFrom);

		workManagerText = new TextView(context);
		workManagerText.setTextColor(Color.BLACK);
		String status = "";
		// future.get blocks the thread that builds the view until WorkManager answers. Only the
		// first WorkInfo's state is shown, and the status stays empty when there is no entry or
		// the query throws.
		ListenableFuture<List<WorkInfo>> future = WorkManager.getInstance().getWorkInfosForUniqueWork("stats_verifier");
		try
		{
			List<WorkInfo> workInfos = future.get();
			if (workInfos != null && workInfos.size() > 0)
			{
				status += workInfos.get(0).getState().toString();
			}


		} catch (Exception e)
		{
			e.printStackTrace();
		}
		workManagerText.setText("WorkManager status: " + status);
		layout.addView(workManagerText);

		memoryText = new TextView(context);
		memoryText.setTextColor(Color.BLACK);
		memoryText.setText("Available memory size:");
		layout.addView(memoryText);

		layout.addView(createSeparator());

		LinearLayout statsEnvToggleLayout = new LinearLayout(getContext());
		statsEnvToggleLayout.setOrientation(LinearLayout.HORIZONTAL);
		CheckBox statsEnvToggle = new CheckBox(getContext());
		statsEnvToggle.setChecked(config.isDispatchEvery15Min());
		statsEnvToggle.setTextColor(Color.BLACK);
		// setButtonTintList exists only from API 21, hence the version check. Both color entries
		// are dark gray, so the box has the same tint in every state; the three checkboxes below
		// repeat this block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			statsEnvToggle.setButtonTintList(new ColorStateList(
					new int[][]
							{
									new int[]{0},
									new int[]{1}
							},
					new int[]
							{
									Color.DKGRAY ,
									Color.DKGRAY
							}
			));
		}

		statsEnvToggle.setText("Dispatch every 15 min");
		statsEnvToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The flag goes straight to default shared preferences through the config's
				// context. The scheduler is then reset and the alarm scheduled again so dispatch
				// timing is worked out afresh after the change.
				PreferenceManager.getDefaultSharedPreferences(config.context).edit().putBoolean("dispatchEvery15Min", isChecked).apply();
				StatsScheduler.reset();
				AlarmHandler.schedule(context);
			}
		});
		statsEnvToggleLayout.addView(statsEnvToggle);
		layout.addView(statsEnvToggleLayout);

		currentStatsText = new TextView(context);
		layout.addView(currentStatsText);

		layout.addView(createSeparator());

		LinearLayout statsTogglePermanentLayout = new LinearLayout(getContext());
		statsTogglePermanentLayout.setOrientation(LinearLayout.HORIZONTAL);
		CheckBox statsTogglePermanent = new CheckBox(getContext());

		statsTogglePermanent.setChecked(config.isDebugHaltStats());
		statsTogglePermanent.setTextColor(Color.BLACK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			statsTogglePermanent.setButtonTintList(new ColorStateList(
					new int[][]
							{
									new int[]{0},
									new int[]{1}
							},
					new int[]
							{
									Color.DKGRAY ,
									Color.DKGRAY
							}
			));
		}

		statsTogglePermanent.setText("Halt stats");
		statsTogglePermanent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The in-memory field and the saved setting are both updated, so the live config
				// agrees with what is stored.
				config.debugHaltStats = isChecked;
				config.saveSetting("debugHaltStats", isChecked);
			}
		});
		statsTogglePermanentLayout.addView(statsTogglePermanent);
		layout.addView(statsTogglePermanentLayout);

		LinearLayout statsToggleValidLayout = new LinearLayout(getContext());
		statsToggleValidLayout.setOrientation(LinearLayout.HORIZONTAL);
		CheckBox statsToggleValid = new CheckBox(getContext());

		statsToggleValid.setChecked(config.isStatsNotificationsEnabled());
		statsToggleValid.setTextColor(Color.BLACK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			statsToggleValid.setButtonTintList(new ColorStateList(
					new int[][]
							{
									new int[]{0},
									new int[]{1}
							},
					new int[]
							{
									Color.DKGRAY ,
									Color.DKGRAY
							}
			));
		}

		statsToggleValid.setText("Show sent notifications");
		statsToggleValid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// As with the halt flag, the field and the saved setting are both updated
				// together.
				config.statsNotifications = isChecked;
				config.saveSetting("statsNotifications", isChecked);
			}
		});
		statsToggleValidLayout.addView(statsToggleValid);
		layout.addView(statsToggleValidLayout);

		layout.addView(createSeparator());

		LinearLayout statsTimeToggleLayout = new LinearLayout(getContext());
		statsTimeToggleLayout.setOrientation(LinearLayout.HORIZONTAL);
		CheckBox statsTimeToggle = new CheckBox(getContext());

		statsTimeToggle.setChecked(config.isBypassStatTime());
		statsTimeToggle.setTextColor(Color.BLACK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			statsTimeToggle.setButtonTintList(new ColorStateList(
					new int[][]
							{
									new int[]{0},
									new int[]{1}
							},
					new int[]
							{
									Color.DKGRAY ,
									Color.DKGRAY
							}
			));
		}

		statsTimeToggle.setText("Bypass stat time limit");
		statsTimeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking the box also sets statSendingInterval to 0 in memory and in storage;
				// unchecking it restores nothing and leaves the interval as it is.
				config.bypassStatTime = isChecked;

				// Bypassing the time limit resets the sending interval
				if (isChecked)
				{
					config.statSendingInterval = 0;
					config.saveSetting("statSendingInterval", 0);
				}
				config.saveSetting("bypassStatTime", config.bypassStatTime);
			}
		});
		statsTimeToggleLayout.addView(statsTimeToggle);
		layout.addView(statsTimeToggleLayout);

		layout.addView(createSeparator());

		// Created last so the event list sits at the bottom, below all the controls; it is filled
		// only by "Get all stats".
		eventsText = new TextView(context);
		eventsText.setText("All events listed: \n");
		eventsText.setTextColor(Color.BLACK);
		layout.addView(eventsText);

		// The column is wrapped in a scroll view because the long event list can far exceed the
		// dialog height.
		ViewGroup scrollView = DebugHelper.createScrollView(context);
		scrollView.addView(layout);
		return scrollView;
	}

}
