/*
 * Builds, entirely in code, a debug page that shows and edits the ad waterfall of each zone and
 * reports the state of ad loading. buildContentView assembles a ScrollView holding a zone spinner
 * above a horizontal, drag-reorderable list of the selected zone's providers. Below that come
 * counters from ClientConfig, load-mode buttons, an in-page ad request area and an ad request
 * delay field. The profileList field is shared state: spinner selection, the add-provider dialog,
 * zone add and remove, onResume and showDebugInfo each repoint it and hand it to waterfallAdapter.
 * Below API 21 the fragment binds AdLoadingService and registers as its buffer listener. Between
 * onStart and onStop a local broadcast redraws the investigation text.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AdBuffer;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.android.actionreceiver.chain.ActionChainDispatcher;
import com.calldorado.android.ad.AdContainer;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ad.AdRequestTask;
import com.calldorado.android.ad.AdResultSet;
import com.calldorado.android.ad.AdStatus;
import com.calldorado.android.ad.AdZoneNames;
import com.calldorado.android.ad.BufferListener;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;
import com.calldorado.android.ui.debugDialogItems.waterfall.DragStartListener;
import com.calldorado.android.ui.debugDialogItems.waterfall.RecyclerListAdapter;
import com.calldorado.android.ui.debugDialogItems.waterfall.SpinnerAdapter;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallActivity;
import com.calldorado.android.ui.debugDialogItems.waterfall.WaterfallItemTouchCallback;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;
import com.calldorado.data.AdZoneEntry;
import com.calldorado.data.AdZoneList;
import com.calldorado.util.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens to the zone spinner through OnItemSelectedListener, and through BufferListener lets
 * AdLoadingService report buffer changes once serviceConnection has registered this fragment.
 */
public class AdFragment extends BaseDebugFragment implements
        AdapterView.OnItemSelectedListener, BufferListener {

    /**
     * The list the waterfall adapter currently shows. Most paths take it straight from a zone
     * entry of adContainer rather than a copy; the fallback is a fresh empty AdProfileList when no
     * real zone exists.
     */
    AdProfileList profileList;
    AdContainer adContainer;
    RecyclerListAdapter waterfallAdapter;
    RecyclerView waterfallRecycler;
    ItemTouchHelper itemTouchHelper;
    LinearLayout contentLayout;
    private LinearLayout bufferLayout;
    private TextView cmdIdText, activeWaterfallsText, bufferSizeText;
    private ScrollView scrollView;
    private FrameLayout adViewContainer;
    private TextView investigationText;
    /**
     * Filtered zone names in zoneList order, always followed by the "+ New Zone" sentinel as the
     * last entry. Spinner positions index this list, so with two zones it holds three entries and
     * position 2 opens the add-zone dialog.
     */
    ArrayList<String> zoneNames;
    static final String TAG = AdFragment.class.getSimpleName();
    /**
     * Set by requestAd and cleared by the first layout pass after an ad view is added, so the page
     * scrolls to the bottom only once per request.
     */
    private boolean waitingForAd = false;
    /**
     * Registered in onStart and unregistered in onStop for the local "AD_DEBUG_BROADCAST_ACTION".
     * The model is read from the received broadcast intent under "AD_DEBUG_BROADCAST_EXTRA", the
     * same key buildContentView reads.
     */
    private BroadcastReceiver waterfallUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "waterfallUpdateReceiver");
            AdProfileModel amodel = (AdProfileModel) intent
                    .getSerializableExtra("AD_DEBUG_BROADCAST_EXTRA");
            showDebugInfo(amodel);
        }
    };
    /**
     * Assigned only by serviceConnection, which binds below API 21. Otherwise it stays null, and
     * updateBufferInfo checks for that.
     */
    private AdLoadingService loadingService;
    private CalldoradoApplication application;
    ClientConfig clientConfig;
    Spinner zoneSpinner;
    /**
     * Captured in buildContentView; onStart, onStop and both service connections use it, so the
     * view must be built before those run.
     */
    Context context2;
    /**
     * Rebuilt by filterInterstitialZones and holding the same AdZoneEntry objects as the
     * container, so its indices match zoneNames minus the sentinel.
     */
    AdZoneList zoneList;


    /**
     * Bound from buildContentView below API 21 and unbound in onStop while DebugActivity.isActive
     * is true; connecting sets that flag, which onBufferIncoming also checks.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.info(TAG, "binding to AdLoadingService to set debug ad info");
            DebugActivity.isActive = true;
            AdLoadingService.LoadingBinder binder = (AdLoadingService.LoadingBinder) service;
            loadingService = binder.getService();
            // Fills the buffer list and the two counters as soon as the service is available,
            // since until now they only show placeholder labels.
            updateBufferInfo();
            activeWaterfallsText.setText(
                    "Active waterfalls = " + String.valueOf(loadingService.activeWaterfalls));
            bufferSizeText.setText("Buffersize = " + CalldoradoApplication.getInstance(context2)
                    .getAdBuffer().getBufferSize());
            activeWaterfallsText.invalidate();
            bufferSizeText.invalidate();
            cmdIdText.invalidate();
            // From here on the service can call onBufferIncoming, which redraws the buffer list
            // while DebugActivity.isActive stays true.
            loadingService.bufferListener = AdFragment.this;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            DebugActivity.isActive = false;
            Logger.info(TAG, "unbinding from AdLoadingService");
        }
    };

    @Override
    protected View buildContentView(View view) {
        context2 = getContext();

        application = CalldoradoApplication.getInstance(context2);
        adContainer = application.getAdContainer();
        // Guarantees a zone list before refreshZoneSpinner and getEntry use it; an empty list
        // leaves zoneNames holding only the sentinel.
        if (adContainer.getZones() == null) {
            adContainer.setZones(new AdZoneList());
        }

        clientConfig = application.getClientConfig();
        zoneSpinner = new Spinner(context2);

        // Service info is only fetched on older API levels; on 21 and above the counters keep
        // their plain labels "Active waterfalls" and "Buffersize".
        if (android.os.Build.VERSION.SDK_INT < 21) {
            Intent intent = new Intent(context2, AdLoadingService.class);
            context2.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        scrollView = new ScrollView(context2);
        // A height of 0 with weight 2 lets the ScrollView take its share of the parent by weight.
        // The 20dp top margin is converted to pixels and rounded up, so density 1.5 gives 30 px
        // and 2.0 gives 40 px.
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
        //Adds some margin on top of ScrollView
        scrollLayoutParams.topMargin = (context2 == null) ? 0 : (int) Math.ceil(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        context2.getResources().getDisplayMetrics()));
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(scrollLayoutParams);

        LinearLayout rootLayout = new LinearLayout(context2);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams stuffParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only horizontal 8dp margins are applied to the content column; top and bottom stay 0.
        stuffParams.setMargins(AnalyticsTracker.convertDpToPx(context2, 8), 0,
                AnalyticsTracker.convertDpToPx(context2, 8), 0);

        contentLayout = new LinearLayout(context2);


        /**
         * Header for waterfall options.
         */
        LinearLayout waterfallHeader = new LinearLayout((DebugActivity) getActivity());
        waterfallHeader.setOrientation(LinearLayout.VERTICAL);
        waterfallHeader.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView watefallHeaderText = new TextView(context2);
        watefallHeaderText.setTextColor(Color.BLACK);
        watefallHeaderText.setText("\nWaterfalls:");
        watefallHeaderText.setTypeface(Typeface.DEFAULT_BOLD);


        Button destroyWaterfallButton = new Button((DebugActivity) getActivity());
        destroyWaterfallButton.setText("Destroy waterfall");
        // On API 26 and above this cancels the scheduled jobs for the END_CALL, CALL and RECOVERED
        // triggers. Each cancel sits in its own try so that one exception does not skip the rest.
        // On older levels the click does nothing.
        destroyWaterfallButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel any potentially active jobs
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    JobScheduler scheduler =
                            ((JobScheduler) ((DebugActivity) getActivity())
                                    .getSystemService(Context.JOB_SCHEDULER_SERVICE));
                    try {
                        scheduler.cancel(AdLoadingJobService
                                .getJobId(AdResultSet.AdTrigger.END_CALL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        scheduler.cancel(AdLoadingJobService.getJobId(AdResultSet.AdTrigger.CALL));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        scheduler.cancel(
                                AdLoadingJobService.getJobId(AdResultSet.AdTrigger.RECOVERED));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        waterfallHeader.addView(watefallHeaderText);
        waterfallHeader.addView(destroyWaterfallButton);
        contentLayout.addView(waterfallHeader);
        /**
         * Zone spinner
         */
        LinearLayout spinner = new LinearLayout(context2);

        spinner.setOrientation(LinearLayout.VERTICAL);
        // Must run before the check below because it creates and fills zoneNames.
        refreshZoneSpinner();


        // Initialize AdProfileList
        if (zoneNames.size() > 1) {
            profileList = adContainer.getZones().getEntry(zoneNames.get(0))
                    .profileList;
        } else {
            profileList = new AdProfileList();
        }

        // Initialize RecyclerListAdapter
        waterfallAdapter = new RecyclerListAdapter(context2, profileList,
                new DragStartListener() {
                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                        itemTouchHelper.startDrag(viewHolder);
                    }
                }, 1);
        // Setup RecyclerView
        waterfallRecycler = new RecyclerView(context2);
        waterfallRecycler.setHasFixedSize(true);
        waterfallRecycler.setAdapter(waterfallAdapter);
        waterfallRecycler.setLayoutManager(
                new LinearLayoutManager(context2, LinearLayoutManager.HORIZONTAL, false));

        // Setup itemTouchHelper
        WaterfallItemTouchCallback callback = new WaterfallItemTouchCallback(
                waterfallAdapter);

        // The touch callback wraps the adapter, so moves and swipes made by ItemTouchHelper are
        // applied through waterfallAdapter.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(waterfallRecycler);
        // On every touch the recycler asks its grandparent not to intercept. That request travels
        // up through all ancestors including the ScrollView, so horizontal drags are not taken
        // over by vertical scrolling. Returning false leaves normal event handling to the
        // RecyclerView.
        waterfallRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent rv) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(
                    boolean disallowIntercept) {

            }

        });

        waterfallRecycler.setBackgroundColor(Color.rgb(242, 244, 247));

        Button addSomeStuff = new Button(context2);
        addSomeStuff.setText("+");
        addSomeStuff.setTextColor(Color.GREEN);

        addSomeStuff.setBackgroundColor(Color.rgb(195, 197, 201));
        addSomeStuff.setTextSize(32);

        // The "+" button opens the provider picker for whichever zone the spinner currently shows.
        addSomeStuff.setOnClickListener((final View clickedView) -> showAddProviderDialog(clickedView));

        LinearLayout recyclerViewLayout = new LinearLayout(context2);
        recyclerViewLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Weights 9 and 1 on zero widths split the row so the waterfall takes nine tenths of the
        // width and the "+" button one tenth.
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 9f);
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        recyclerViewLayout.addView(waterfallRecycler, recyclerParams);
        recyclerViewLayout.addView(addSomeStuff, addParams);

        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.setMargins(0, AnalyticsTracker.convertDpToPx(context2, 8), 0,
                AnalyticsTracker.convertDpToPx(context2, 8));

        spinner.addView(zoneSpinner, spinnerParams);
        // The waterfall row gets a fixed 150dp height inside the zone section.
        spinner.addView(recyclerViewLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, AnalyticsTracker.convertDpToPx(context2, 150)));

        contentLayout.addView(spinner);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);

        /** investigation fields*/
        LinearLayout investigationContainer = new LinearLayout(getContext());
        investigationContainer.setOrientation(LinearLayout.VERTICAL);
        investigationText = new TextView(getContext());
        investigationText.setTextColor(Color.BLACK);
        investigationContainer.addView(investigationText,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));


        Button customWaterfallButton = new Button(getContext());
        customWaterfallButton.setText("Set custom waterfall");
        customWaterfallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),
                        WaterfallActivity.class);
                if (getContext() != null) {
                    getContext().startActivity(intent);
                }
            }
        });

        Button resetWaterfallButton = new Button(getContext());
        resetWaterfallButton.setText("Reset waterfall");
        resetWaterfallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the refresh-ad-list flag and empties the zone filter on the shared config
                // and ad container, then dispatches the action chain with this fragment's tag as
                // the source.
                CalldoradoApplication calldoradoApplication =
                        CalldoradoApplication.getInstance(getActivity());
                calldoradoApplication.getClientConfig().setRefreshAdList(false);
                Logger.info(TAG, "Requesting new ad list");
                calldoradoApplication.getAdContainer().setZoneFilter("");
                ActionChainDispatcher.dispatch(context2, TAG);
            }
        });

        // The counters are read once while the view is built; nothing here refreshes them until
        // the page is rebuilt.
        String countersString =
                "\nTotal counters:"
                        + "\nTotalAftercallCounter="
                        + clientConfig.getTotalAftercallCounter()
                        + "\nTotalInterstitialControllerRequestCounter="
                        + clientConfig.getTotalInterstitialControllerRequestCounter()
                        + "\nTotalInterstitialDFPRequestCounter="
                        + clientConfig.getTotalInterstitialDfpRequestCounter()
                        + "\nTotalInterstitialFailed="
                        + clientConfig.getTotalInterstitialFailed()
                        + "\nTotalInterstitialSuccess="
                        + clientConfig.getTotalInterstitialSuccess()
                        + "\nTotalLoadscreenStarted="
                        + clientConfig.getTotalLoadscreenStarted()
                        + "\nTotalTimeouts="
                        + clientConfig.getTotalTimeouts()
                        + "\nTotalInterstitialsShown="
                        + clientConfig.getTotalInterstitialsShown();

        TextView countersTextView = new TextView(context2);
        countersTextView.setTextColor(Color.BLACK);
        countersTextView.setText(countersString);

        investigationContainer.addView(countersTextView);

        contentLayout.addView(investigationContainer);
        /** end investigation fields*/

        contentLayout.addView(createDivider());

        // Ad loading service id

        LinearLayout layout = new LinearLayout(context2);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        cmdIdText = new TextView(context2);
        // Starts as "0", and nothing in this class changes the text afterwards; the service
        // callbacks only invalidate it.
        cmdIdText.setText("Ad loading service start cmd ID = " + "0");
        cmdIdText.setTextColor(Color.BLACK);
        layout.addView(cmdIdText);
        contentLayout.addView(layout);

        contentLayout.addView(createDivider());

        // Waterfall / buffer number info

        activeWaterfallsText = new TextView(context2);
        activeWaterfallsText.setText("Active waterfalls");
        activeWaterfallsText.setTextColor(Color.BLACK);

        bufferSizeText = new TextView(context2);
        bufferSizeText.setText("Buffersize");
        bufferSizeText.setTextColor(Color.BLACK);

        contentLayout.addView(activeWaterfallsText);
        contentLayout.addView(bufferSizeText);

        contentLayout.addView(createDivider());

        TextView providerList = new TextView(context2);
        providerList.setTextColor(Color.BLACK);
        // A fixed comma-separated list is turned into one entry per line, so it shows the same
        // text regardless of what loads at runtime.
        String providerListResult = "com.google.android.gms:play-services-ads:18.3.0,com.facebook.android:audience-network-sdk:5.6.1,com.mopub:mopub-sdk-banner:5.4.1,com.smaato:soma:9.1.3,com.mopub:mopub-sdk-native-video:5.4.1"
                .replace(",", "\n");
        providerList.setText("Ad providers: \n" + providerListResult);
        contentLayout.addView(providerList);

        contentLayout.addView(createDivider());

        // Load mode buttons

        LinearLayout modeLayout = new LinearLayout(context2);
        modeLayout.setOrientation(LinearLayout.VERTICAL);

        final LinearLayout buttonsLayout = new LinearLayout(context2);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout intervalLayout = new LinearLayout(context2);
        intervalLayout.setOrientation(LinearLayout.HORIZONTAL);

        final Button loadAlwaysButton = new Button(context2);
        loadAlwaysButton.setText("Load Always");
        final Button loadOnCallButton = new Button(context2);
        loadOnCallButton.setText("Load on call");
        // Mode 4 is the value setLoadAlways writes and 3 the one setLoadOnCall writes. The button
        // for the active mode is disabled, so only the switch to the other mode can be pressed.
        if (clientConfig.getLoadMode() == 4) {
            loadOnCallButton.setEnabled(true);
            loadAlwaysButton.setEnabled(false);
        } else {
            loadOnCallButton.setEnabled(false);
            loadAlwaysButton.setEnabled(true);
        }

        TextView intervalLabel = new TextView(context2);
        intervalLabel.setText("Load intervals: (sec)");
        intervalLabel.setTextColor(Color.BLACK);
        EditText timeEditText = new EditText(getContext());
        timeEditText.setHint("(0=default)");
        timeEditText.setTextColor(Color.BLACK);
        Button setTimeJustOnceButton = new Button(getContext());
        setTimeJustOnceButton.setText("Ok");
        setTimeJustOnceButton.setOnClickListener((final View v) -> setDebugAdTimeout(timeEditText, v));
        loadAlwaysButton.setOnClickListener((final View v) -> setLoadAlways(
                intervalLayout,
                loadOnCallButton,
                loadAlwaysButton, v));
        loadOnCallButton.setOnClickListener((final View v) -> setLoadOnCall(
                intervalLayout,
                loadOnCallButton,
                loadAlwaysButton, v));

        LinearLayout.LayoutParams intervalButtonsLayoutParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout.LayoutParams buttonsLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        intervalLayout.addView(intervalLabel, intervalButtonsLayoutParams);
        intervalLayout.addView(timeEditText, intervalButtonsLayoutParams);
        intervalLayout.addView(setTimeJustOnceButton, intervalButtonsLayoutParams);
        // The interval row is shown only in mode 4, matching the visibility that setLoadAlways and
        // setLoadOnCall set later.
        intervalLayout
                .setVisibility(clientConfig.getLoadMode() == 4
                        ? View.VISIBLE : View.GONE);
        buttonsLayout.addView(loadAlwaysButton, intervalButtonsLayoutParams);
        buttonsLayout.addView(loadOnCallButton, intervalButtonsLayoutParams);
        modeLayout.addView(buttonsLayout, buttonsLayoutParams);
        modeLayout.addView(intervalLayout, buttonsLayoutParams);

        contentLayout.addView(modeLayout);

        contentLayout.addView(createDivider());
        // The first investigation text uses the model from the activity's launch intent under the
        // same key the broadcast uses; a null model still lists the profiles but adds no loaded-ad
        // details.
        showDebugInfo((AdProfileModel) getActivity().getIntent()
                .getSerializableExtra("AD_DEBUG_BROADCAST_EXTRA"));
        rootLayout.addView(contentLayout, stuffParams);

        LinearLayout adLayoutMaster = new LinearLayout(
                (DebugActivity) getActivity());


        adLayoutMaster.setOrientation(LinearLayout.VERTICAL);

        adViewContainer = new FrameLayout(
                (DebugActivity) getActivity());


        Button showAdButton = new Button((DebugActivity) getActivity());
        showAdButton.setText("Request waterfall ad");
        showAdButton.setTextColor(Color.WHITE);
        showAdButton.setOnClickListener((final View v) -> requestAd(showAdButton, v));

        adLayoutMaster.addView(showAdButton);
        adLayoutMaster.addView(adViewContainer);
        rootLayout.addView(adLayoutMaster);
        rootLayout.addView(createDivider());
        LinearLayout adRequestDelayLayout = new LinearLayout(
                (DebugActivity) getActivity());
        adRequestDelayLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 5dp of left padding rounded up to whole pixels, or none if the fragment has no activity
        // yet.
        int px = (getActivity() != null) ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getActivity().getResources().getDisplayMetrics())) : 0;
        adRequestDelayLayout.setPadding(px, 0, 0, 0);
        final TextView adRequestDelayText = new TextView(
                (DebugActivity) getActivity());
        adRequestDelayText.setText("Ad request delay");
        adRequestDelayText.setTextColor(Color.BLACK);

        // A delay of 0 means no delay is set: the field shows a hint instead of a value and,
        // below, stays hidden with the checkbox unchecked.
        final long delay = clientConfig.getAdRequestDelay();
        final EditText adRequestDelay =
                new EditText((DebugActivity) getActivity());
        if (delay == 0) {
            adRequestDelay.setHint("(0=default)");
        } else {
            adRequestDelay.setText(String.valueOf(delay));
        }
        adRequestDelay.setTextColor(Color.BLACK);
        adRequestDelay.setInputType(InputType.TYPE_CLASS_NUMBER);
        adRequestDelay.setBackgroundResource(R.drawable.cdo_edit_underline);

        final CheckBox useAdRequestDelay =
                new CheckBox((DebugActivity) getActivity());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            useAdRequestDelay.setTextAppearance(R.style.CheckBoxStyleCdo);
        } else {
            useAdRequestDelay.setTextAppearance(((DebugActivity) getActivity()),
                    R.style.CheckBoxStyleCdo);
        }
        // The checkbox drawable is looked up by name among the platform's own resources rather
        // than this app's.
        useAdRequestDelay
                .setButtonDrawable(Resources.getSystem().getIdentifier("btn_check_holo_dark",
                        "drawable", "android"));

        // Unchecking writes 0 to the config, so turning the box off clears the delay. Checking
        // only shows the field; a value is stored once the text changes.
        useAdRequestDelay
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        if (isChecked) {
                            adRequestDelay.setVisibility(View.VISIBLE);
                        } else {
                            clientConfig.setAdRequestDelay(0);
                            adRequestDelay.setVisibility(View.GONE);
                        }
                    }
                });

        // Runs after the listener is attached, so a stored delay checks the box and the listener
        // shows the field without touching the config.
        if (delay == 0) {
            useAdRequestDelay.setChecked(false);
            adRequestDelay.setVisibility(View.GONE);
        } else {
            useAdRequestDelay.setChecked(true);
            adRequestDelay.setVisibility(View.VISIBLE);
        }
        adRequestDelay.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Empty text hides the label and keeps the stored delay. Any other text is parsed
                // and saved at once, and the number input type limits entry to digits.
                if (s.length() == 0) {
                    adRequestDelayText.setVisibility(View.GONE);
                } else {
                    clientConfig.setAdRequestDelay(
                            Long.valueOf(adRequestDelay.getText().toString()));
                }
            }
        });
        adRequestDelayLayout.addView(adRequestDelayText);
        adRequestDelayLayout.addView(useAdRequestDelay);
        adRequestDelayLayout.addView(adRequestDelay);
        rootLayout.addView(adRequestDelayLayout);
        rootLayout.addView(createDivider());
        scrollView.addView(rootLayout);
        return scrollView;
    }

    /**
     * Disables and greys the button, shows a ProgressBar in the ad area and creates an
     * AdRequestTask for the CALL trigger. Its callback hands the result to onAdResult, which
     * restores the button.
     */
    private void requestAd(final Button button, final View v) {
        waitingForAd = true;
        button.setEnabled(false);
        button.setTextColor(Color.GRAY);
        final ProgressBar bar = new ProgressBar(
                (DebugActivity) getActivity());

        adViewContainer.addView(bar);

        adViewContainer.invalidate();
        new AdRequestTask((DebugActivity) getActivity(),
                (final AdResultSet result) -> onAdResult(button, bar, result),
                AdResultSet.AdTrigger.CALL);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Restores the button and removes the progress bar before any check, so a null or empty result
     * still leaves the page usable.
     */
    private void onAdResult(final Button button, final ProgressBar bar,
                            final AdResultSet result) {
        button.setEnabled(true);
        button.setTextColor(Color.WHITE);
        adViewContainer.removeView(bar);
        adViewContainer.invalidate();
        if (result == null) {
            Logger.info(TAG, "adResultSet is null..returning");
            return;
        }

        final ViewGroup adView = result.container.getView();
        if (adView == null || adViewContainer == null) {
            final boolean isAdViewNull = adView == null;
            final boolean isAdLayoutContainerNull = adViewContainer == null;
            Logger.warn(TAG,
                    "adView or adLayoutContainer is null    adView = null? "
                            + isAdViewNull
                            + ",        adLayoutContainer = null? "
                            + isAdLayoutContainerNull);
            return;
        }
        // A view can have only one parent, and addView throws if the ad view is still attached
        // elsewhere, so it is detached first.
        final ViewParent parent = adView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(adView);
        }

        Logger.info(TAG, "adView=" + adView.toString());
        Logger.info(TAG,
                "adView dim = " + adView.getWidth() + "," + adView.getHeight());

        // Clears any earlier ad so the container holds only the newest one.
        adViewContainer.removeAllViews();

        // A global layout listener fires on every layout pass; the waitingForAd flag in
        // scrollToBottomAfterLayout limits the scroll to the first pass after this ad is added.
        adViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollToBottomAfterLayout());

        adViewContainer.addView(adView);

    }

    /**
     * Scrolls only while a request is pending and clears the flag first, so later layout passes do
     * nothing.
     */
    private void scrollToBottomAfterLayout() {
        if (waitingForAd) {
            waitingForAd = false;
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update waterfall list
        if (zoneNames != null && zoneNames.size() > 1) {
            profileList = adContainer.getZones().getEntry(zoneNames.get(0))
                    .profileList;
        } else {
            profileList = new AdProfileList();
            while (profileList.size() > 0) {
                profileList.remove(0);
            }
        }
        waterfallAdapter.setProfiles(profileList);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered on context2 from buildContentView; onStop unregisters the same receiver with
        // the same context.
        LocalBroadcastManager.getInstance(context2)
                .registerReceiver(waterfallUpdateReceiver,
                        new IntentFilter("AD_DEBUG_BROADCAST_ACTION"));
    }

    /**
     * Keeps zones whose name contains "interstitial" or equals the named bottom zone, in container
     * order. For example, [a banner zone, aftercall_enter_interstitial,
     * completed_in_phonebook_business_bottom] yields the last two. It rebuilds zoneList from
     * scratch on every call.
     */
    void filterInterstitialZones() {
        zoneList = new AdZoneList();
        AdZoneList containerZonelist = adContainer.getZones();
        if (containerZonelist != null) {
            for (AdZoneEntry zone : containerZonelist) {
                if (zone.zoneName.contains("interstitial") ||
                        zone.zoneName.equals("completed_in_phonebook_business_bottom")) {
                    zoneList.add(zone);
                }
            }
        }
    }

    /**
     * Adding provider dialog.
     */
    private void showAddProviderDialog(final View v) {

        // The sentinel entry has no zone entry to add to, so the dialog is not shown for it.
        if (((String) zoneSpinner.getSelectedItem()).contains("New")) {
            return;
        }

        // The spinner adapter is built from zoneNames, so the selected position indexes it
        // directly.
        final String zoneName = zoneNames.get(zoneSpinner.getSelectedItemPosition());


        final String[] items;
        // The case-insensitive "interstitial" test picks the provider choices here and, later, the
        // ad type of the new model.
        if (zoneName.toLowerCase().contains("interstitial")) {
            items = getResources().getStringArray(R.array.interstitial_items);
        } else {
            items = getResources().getStringArray(R.array.default_items);
        }
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        final View dialogView = getLayoutInflater().inflate(R.layout.cdo_list, null);

        dialog.setView(dialogView);
        dialog.setTitle("Add provider");

        final ListView lv = (ListView) dialogView
                .findViewById(R.id.listView1);
        lv.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, items));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                if (waterfallAdapter != null) {
                    // Builds a model from the chosen item text and appends it to the zone's list
                    // in the container. The list is then fetched again, handed to the adapter and
                    // scrolled to its last index, size minus 1.
                    AdProfileModel model = new AdProfileModel(items[arg2]);
                    if (zoneName.toLowerCase().contains("interstitial")) {
                        model.adType = "INTERSTITIAL";
                    }

                    adContainer.getZones().getEntry(zoneName)
                            .profileList.add(model);

                    filterInterstitialZones();
                    profileList = adContainer.getZones().getEntry(zoneName)
                            .profileList;
                    waterfallAdapter.setProfiles(profileList);
                    waterfallAdapter.notifyDataSetChanged();
                    waterfallRecycler
                            .smoothScrollToPosition(profileList.size() - 1);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds zoneList and zoneNames, then installs a new SpinnerAdapter. Its position callback
     * goes to onZoneSpinnerSelected, while this fragment also receives onItemSelected from the
     * spinner itself.
     */
    void refreshZoneSpinner() {
        // Collect the interstitial zones
        filterInterstitialZones();
        zoneNames = new ArrayList<>();
        for (AdZoneEntry zoneEntry : zoneList) {
            zoneNames.add(zoneEntry.zoneName);
        }
        zoneNames.add("+ New Zone");
        SpinnerAdapter adapter = new SpinnerAdapter(context2,
                R.layout.cdo_item_waterfall_zone, zoneNames,
                (int position) -> onZoneSpinnerSelected(position));

        // Tints the spinner background with the debug text color via SRC_ATOP.
        zoneSpinner.getBackground()
                .setColorFilter(
                        getResources().getColor(R.color.debug_text),
                        PorterDuff.Mode.SRC_ATOP);

        zoneSpinner.setAdapter(adapter);
        zoneSpinner.setOnItemSelectedListener(this);
    }

    private void onZoneSpinnerSelected(final int position) {
        // The last entry ("+ New Zone") offers the zones not yet present, any other removes its zone
        if (position == zoneNames.size() - 1) {
            final List<String> str = new ArrayList<String>();
            str.add(AdZoneNames.getDefaultZone());
            str.add("aftercall_enter_interstitial");
            str.add("aftercall_exit_interstitial");
            str.add("settings_enter_interstitial");
            str.add("settings_exit_interstitial");

            final List<String> zonERR = new ArrayList<String>();
            for (AdZoneEntry c : zoneList) {
                zonERR.add(c.zoneName);
            }

            str.removeAll(zonERR);
            final AlertDialog dialog = new AlertDialog.Builder(context2)
                    .create();
            final View dialogView = getLayoutInflater().inflate(R.layout.cdo_list, null);

            dialog.setView(dialogView);
            dialog.setTitle("Add zone");

            final ListView lv = (ListView) dialogView
                    .findViewById(R.id.listView1);
            lv.setAdapter(new ArrayAdapter<String>(context2,
                    android.R.layout.simple_list_item_1, str));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int pos, long arg3) {
                    // Adds the zone to the container. refreshZoneSpinner then rebuilds zoneNames
                    // anyway, and size minus 2 is the last real zone before the sentinel: with [x,
                    // y, + New Zone] it selects index 1, y.
                    adContainer.getZones().add(new AdZoneEntry(str.get(pos)));

                    zoneNames.add(str.get(pos));
                    refreshZoneSpinner();
                    if (zoneNames.size() > 1) {
                        profileList = zoneList.get(zoneNames.size() - 2)
                                .profileList;
                        zoneSpinner.setSelection(zoneNames.size() - 2);
                    }
                    waterfallAdapter.setProfiles(profileList);
                    dialog.dismiss();
                }
            });
            // Cancelling falls back to the container's first zone by unfiltered index and moves
            // the spinner to position 0.
            dialog.setOnCancelListener((final DialogInterface dialogInterface) -> onAddZoneCancelled(dialogInterface));
            dialog.show();
        } else {
            removeZoneAt(position);
        }

    }

    private void onAddZoneCancelled(final DialogInterface dialogInterface) {
        if (adContainer.getZones().size() > 0) {
            profileList = adContainer.getZones().get(0)
                    .profileList;
            waterfallAdapter.setProfiles(profileList);
            waterfallAdapter.notifyDataSetChanged();
            zoneSpinner.setSelection(0);
        }
    }


    /**
     * Remove zone with index.
     * @param index Index of zone to remove.
     */
    private void removeZoneAt(final int index) {
        // Removes the zone by name from the container, rebuilds the filtered list and spinner, and
        // then shows the first remaining filtered zone, or an empty waterfall when none is left.
        String zoneName = zoneNames.get(index);
        adContainer.getZones().removeZone(zoneName);

        filterInterstitialZones();
        refreshZoneSpinner();

        if (zoneList.size() > 0) {
            profileList = zoneList.get(0).profileList;
            waterfallAdapter.setProfiles(profileList);
            waterfallAdapter.notifyDataSetChanged();
        } else {
            waterfallAdapter.setProfiles(new AdProfileList());
            waterfallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The sentinel is skipped here; real zones are looked up by name in the container, not by
        // index in zoneList.
        if (!zoneNames.get(position).contains("New")) {
            profileList = adContainer.getZones()
                    .getEntry(zoneNames.get(position))
                    .profileList;
            waterfallAdapter.setProfiles(profileList);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Ignores empty or non-numeric input and otherwise saves the timeout in the config. Below API
     * 21 a one-shot connection applies it to the service in load mode 4, refreshes the counters
     * and unbinds itself. At 21 and above only a toast is shown, though the config value is
     * already saved.
     */
    private void setDebugAdTimeout(final EditText et, final View v) {
        final String time = et.getText().toString();
        if (TextUtils.isEmpty(time) || !AnalyticsTracker.isNumeric(time)) {
            return;
        }
        clientConfig.setDebugAdTimeout(Long.valueOf(time));
        Logger.info(TAG, "time = " + time);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            Intent intent = new Intent(context2, AdLoadingService.class);
            context2.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Logger.info(TAG, "binding to AdLoadingService to set debug time");
                    Logger.info(TAG, "clientConfig.getDebugAdTimeout() = " + clientConfig
                            .getDebugAdTimeout());

                    DebugActivity.isActive = true;

                    AdLoadingService.LoadingBinder binder = (AdLoadingService.LoadingBinder) service;
                    AdLoadingService loadingService = binder.getService();

                    long debugTime = clientConfig.getDebugAdTimeout();
                    Logger.info(AdLoadingService.TAG, "Setting debug time to " + debugTime);
                    if (loadingService.clientConfig.getLoadMode() == 4) {
                        loadingService.setDebugTimeout(debugTime);
                    }
                    Toast.makeText(context2, "Debug time updated = " + time, Toast.LENGTH_SHORT)
                            .show();

                    // Update numbers while we're here
                    activeWaterfallsText.setText("Active waterfalls = "
                            + String.valueOf(loadingService.activeWaterfalls));
                    bufferSizeText.setText("Buffersize = " + CalldoradoApplication
                            .getInstance(context2).getAdBuffer().getBufferSize());
                    activeWaterfallsText.invalidate();
                    bufferSizeText.invalidate();
                    cmdIdText.invalidate();
                    context2.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    DebugActivity.isActive = false;
                    Logger.info(TAG, "unbinding from AdLoadingService");
                }
            }, Context.BIND_AUTO_CREATE);

        } else {
            Toast.makeText((DebugActivity) getActivity(), "Can't be after lollipop",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void setLoadAlways(
            final LinearLayout intervalLayout,
            final Button loadOnCallButton, final Button loadAlwaysButton,
            final View v) {
        // Mode 4 shows the interval row and swaps which mode button is enabled.
        clientConfig.setLoadMode(4);
        intervalLayout.setVisibility(View.VISIBLE);
        loadOnCallButton.setEnabled(true);
        loadAlwaysButton.setEnabled(false);
    }

    private void setLoadOnCall(
            final LinearLayout intervalLayout,
            final Button loadOnCallButton, final Button loadAlwaysButton,
            final View v) {
        // Mode 3 hides the interval row and reverses the button states set by setLoadAlways.
        clientConfig.setLoadMode(3);
        intervalLayout.setVisibility(View.GONE);
        loadOnCallButton.setEnabled(false);
        loadAlwaysButton.setEnabled(true);
    }

    @Override
    protected int getIconResId() {
        return -1;
    }

    @Override
    public String getPageName() {
        return "Ads";
    }

    @Override
    public void onPageSelected() {

    }

    public static AdFragment newInstance() {
        Bundle args = new Bundle();
        // The page name goes into the arguments under PAGE_NAME_KEY with the same text getPageName
        // returns.
        args.putString("PAGE_NAME_KEY", "Ads");
        AdFragment adFragment = new AdFragment();
        adFragment.setArguments(args);
        return adFragment;
    }

    /**
     * Does nothing unless the default zone entry exists. It then shows that zone's list, not the
     * spinner's, and writes the zone, latest call times, trigger, waterfall error and one line per
     * profile. Ad type and size are added only when the profile matching amodel's id has status
     * SUCCESS.
     */
    private void showDebugInfo(AdProfileModel amodel) {

        if (adContainer != null && adContainer.getZones() != null && adContainer
                .getZones().getEntry(AdZoneNames.getDefaultZone()) != null) {

            profileList = adContainer.getZones().getEntry(AdZoneNames.getDefaultZone())
                    .profileList;
            waterfallAdapter.setProfiles(profileList);
            Logger.info(TAG, "adProfileModels size = " + profileList.size());
        } else {
            return;
        }

        // INVESTIGATION

        investigationText.setText("");
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Current zone
        builder.append("Zone=").append(AdZoneNames.getDefaultZone()).append("\n");

        // Latest calls

        builder.append("Latest call start = ")
                .append(getInvestigationValue("INVESTIGATION_KEY_LATEST_CALL_START"))
                .append(", end = ")
                .append(getInvestigationValue("INVESTIGATION_KEY_LATEST_CALL_END"))
                .append("\n");

        // Trigger & latest result
        boolean cacheWaterfallSuccess = false;

        builder.append("Waterfall trigger=")
                .append(getInvestigationValue("INVESTIGATION_KEY_TRIGGER_NAME"))
                .append(" at ").append(
            getInvestigationValue("INVESTIGATION_KEY_TRIGGER_TIME_START")).append("\n");

        // Waterfall error
        if (!TextUtils.isEmpty(getInvestigationValue("INVESTIGATION_KEY_WATERFALL_ERROR"))) {
            builder.append("Waterfall error=").append(getInvestigationValue(
                    "INVESTIGATION_KEY_WATERFALL_ERROR")).append("\n");
        }


        // Every non-null profile gets a line. The id match only decides whether the loaded-ad
        // details are added, and a null entry is logged instead of shown.
        for (AdProfileModel m : profileList) {
            if (m != null && amodel != null && m.id != null && m.id.equals(amodel.id)) {
                builder.append(formatProfileModel(m));
                if (m.getStatus().equals("SUCCESS")) {
                    cacheWaterfallSuccess = true;
                }
            } else {
                if (m != null) {
                    builder.append(formatProfileModel(m));
                } else {
                    Logger.warn(TAG, "adProfileModel==null, not updating");
                }
            }
        }

        // The flag can only be true when amodel is non-null, because the id match above requires
        // it.
        if (cacheWaterfallSuccess) {
            final String adtype = "\nAd type loaded: " + amodel.adType;

            // A height of -1 prints "Dynamic_height" and other heights print height by width, for
            // example "250X300". A height of 0 adds no size line.
            final String adSize = "\nAd size loaded: "
                    + ((amodel.height == -1) ? "Dynamic_height"
                    : amodel.height + "X" + amodel.width);
            if (!amodel.adType.isEmpty()) {
                builder.append(adtype);
            }
            if (amodel.height != 0) {
                builder.append(adSize);
            }
        }
        investigationText.setText(builder, TextView.BufferType.SPANNABLE);
        investigationText.invalidate();
    }

    /**
     * Reads "investigation_prefs" on each call. Strings come back as stored, times are formatted
     * as HH:mm:ss:SSS with 0 shown as "-", and an unknown key returns an empty string.
     */
    private String getInvestigationValue(String key) {
        DebugActivity activity = (DebugActivity) getActivity();
        SharedPreferences prefs =
                activity.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        StringBuilder valueText = new StringBuilder();
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());

        if ("INVESTIGATION_KEY_TRIGGER_NAME".equals(key)) {
            valueText.append(prefs.getString("INVESTIGATION_KEY_TRIGGER_NAME", ""));
        } else if ("INVESTIGATION_KEY_TRIGGER_TIME_START".equals(key)) {
            long startTime = prefs.getLong("INVESTIGATION_KEY_TRIGGER_TIME_START", 0);
            valueText.append(startTime != 0 ? sdf.format(startTime) : "-");
        } else if ("INVESTIGATION_KEY_LATEST_CALL_START".equals(key)) {
            long callStart = prefs.getLong("INVESTIGATION_KEY_LATEST_CALL_START", 0);
            valueText.append(callStart != 0 ? sdf.format(callStart) : "-");
        } else if ("INVESTIGATION_KEY_LATEST_CALL_END".equals(key)) {
            long callEnd = prefs.getLong("INVESTIGATION_KEY_LATEST_CALL_END", 0);
            valueText.append(callEnd != 0 ? sdf.format(callEnd) : "-");
        } else if ("INVESTIGATION_KEY_WATERFALL_ERROR".equals(key)) {
            valueText.append(
                    prefs.getString("INVESTIGATION_KEY_WATERFALL_ERROR", ""));
        }

        return valueText.toString();
    }

    /**
     * Builds one line per profile: provider name in bold capitals, then the status. SUCCESS is
     * green and bold, FAILED-prefixed statuses red and bold, NOT_REQUESTED blue, IN_TRANSIT black
     * and bold, and anything else plain black.
     */
    private static SpannableStringBuilder formatProfileModel(AdProfileModel m) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        Logger.debug(TAG, m.toString());
        Spannable boldName = new SpannableString(m.providerName.toUpperCase());
        boldName.setSpan(new StyleSpan(Typeface.BOLD), 0,
                m.providerName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(boldName);
        sb.append(": ");

        Spannable stateText = new SpannableString(m.getStatus());
        if (m.getStatus().equals(String.valueOf(AdStatus.SUCCESS))) {
            stateText.setSpan(new ForegroundColorSpan(Color.GREEN), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stateText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (m.getStatus().startsWith(String.valueOf(AdStatus.FAILED))) {
            stateText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stateText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (m.getStatus().equals(String.valueOf(AdStatus.NOT_REQUESTED))) {
            stateText.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (m.getStatus().equals(String.valueOf(AdStatus.IN_TRANSIT))) {
            stateText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stateText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            stateText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                    m.getStatus().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(stateText);
        // Start, end and delay are skipped when they equal "-", so a line might read "PROVIDER:
        // SUCCESS, s=… e=… d=120ms.".
        if (!"-".equals(m.getStartTime())) {
            sb.append(", s=").append(m.getStartTime());
        }
        if (!"-".equals(m.getEndTime())) {
            sb.append(" e=").append(m.getEndTime());
        }
        if (!"-".equals(m.getDelay())) {
            sb.append(" d=").append(m.getDelay()).append("ms.");
        }
        if (m.networkName != null) {
            sb.append(", n=").append(m.networkName);
        }
        if (m.kbps != 0) {
            sb.append(", kbps=").append(String.valueOf(m.kbps));
        }
        if (m.loadedFrom != null) {
            sb.append(", loadedFrom=").append(String.valueOf(m.loadedFrom));
        }

        sb.append("\n");

        return sb;

    }

    @Override
    public void onStop() {
        // Unbinds only when the service is marked active and the binding path for older API levels
        // was used, then clears the flag so onBufferIncoming stops redrawing.
        LocalBroadcastManager.getInstance(context2).unregisterReceiver(waterfallUpdateReceiver);
        if (DebugActivity.isActive && android.os.Build.VERSION.SDK_INT < 21) {
            context2.unbindService(serviceConnection);
            DebugActivity.isActive = false;
        }
        super.onStop();
    }

    /**
     * Without a bound service it does nothing. Otherwise it drops the previous buffer section and
     * appends a new one at the end of contentLayout, listing the buffer size and the describe()
     * text of each buffered result.
     */
    private void updateBufferInfo() {
        if (loadingService == null) {
            return;
        }
        if (bufferLayout != null) {
            contentLayout.removeView(bufferLayout);
            contentLayout.invalidate();
        }
        bufferLayout = new LinearLayout(context2);
        bufferLayout.setOrientation(LinearLayout.VERTICAL);
        AdBuffer buffer = CalldoradoApplication.getInstance(context2).getAdBuffer();

        TextView numberitems = new TextView(context2);
        numberitems.setTextColor(Color.BLACK);
        numberitems.setText("\nAd queue buffer length is = " + buffer.size() + "\n");
        Logger.info(TAG, "Ad queue buffer length is = " + buffer.size());
        bufferLayout.addView(numberitems);

        for (AdResultSet result : buffer) {
            TextView item = new TextView(context2);
            item.setText("Ad buffer item = " + result.describe(getContext()));
            Logger.info(TAG, "Ad buffer item = " + result.describe(getContext()));
            item.setTextColor(Color.BLACK);
            bufferLayout.addView(item);
        }
        contentLayout.addView(bufferLayout);
        contentLayout.invalidate();
    }

    @Override
    public void onBufferIncoming() {
        Logger.info(TAG, "onBufferIncoming");
        if (DebugActivity.isActive) {
            updateBufferInfo();
        }
    }

}
