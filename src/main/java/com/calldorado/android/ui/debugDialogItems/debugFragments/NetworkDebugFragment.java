/*
 * Shows a debug page listing recorded network log entries in a RecyclerView, with buttons to clear
 * the stored log and to email it. On API 21 and above the list is read once from DebugHelper
 * storage when the views are built. Below that, the fragment binds to AdLoadingService and starts
 * with an empty log. When the connection arrives it fills the list and hooks a listener that
 * pushes later updates. The resumed flag, set in onResume and cleared in onPause, gates adapter
 * updates posted to the UI thread, and bindRequested ties the bind in initViews to the unbind in
 * onDestroy.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.NetworkLogAdapter;
import app.prefs.NetworkLog;

import com.calldorado.android.R;
import com.calldorado.android.Logger;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;
import com.calldorado.android.ui.debugDialogItems.DebugHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class NetworkDebugFragment extends BaseDebugFragment {
    /**
     * Used by the service listener, the clear dialog, the email button and scrollToBottom; each
     * checks it for null, since it is only assigned in initViews.
     */
    NetworkLogAdapter adapter;
    private static final String logTag = NetworkDebugFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * True only between onResume and onPause; service and dialog callbacks skip adapter updates
     * while it is false.
     */
    private boolean resumed = false;
    /**
     * Set true when the connection to AdLoadingService is made and false when that connection is
     * lost.
     */
    private boolean serviceBound = false;
    /**
     * Set when bindService is called, which happens only on the pre-21 path, so that onDestroy
     * knows to unbind.
     */
    private boolean bindRequested = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger.log(logTag, "Bound to AdLoadingService");
            // The binder must be AdLoadingService.LoadingBinder; getService returns the running
            // service, whose fields this fragment then reads and writes directly.
            AdLoadingService adLoadingService = ((AdLoadingService.LoadingBinder) service).getService();
            serviceBound = true;
            // Each later log update from the service is posted to the UI thread and replaces the
            // adapter's content, but only while resumed; updates arriving while paused are
            // dropped, not queued.
            adLoadingService.logUpdateListener = log -> {
                if (resumed) {
                    ((DebugActivity) getActivity()).runOnUiThread(() -> {
                        if (adapter != null) {
                            adapter.setLog(log);
                        }
                    });
                }
            };
            // Register the default network callback once, only where the API supports it
            if (!adLoadingService.isDefaultNetworkCallbackSet) {
                // The first getSystemService call only guards the null case, which is logged as
                // "Context null".
                if (adLoadingService.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) adLoadingService.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Registration needs API 26 and a non-null manager; the flag is set before
                    // registering so later connections skip this block.
                    if (Build.VERSION.SDK_INT >= 26 && connectivityManager != null) {
                        adLoadingService.isDefaultNetworkCallbackSet = true;
                        connectivityManager.registerDefaultNetworkCallback(adLoadingService.networkCallback);
                    } else {
                        Logger.log(AdLoadingService.TAG, "API version not supported");
                        Logger.log(AdLoadingService.TAG, "connectivityManager is " + connectivityManager + ", Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
                    }
                } else {
                    Logger.log(AdLoadingService.TAG, "Context null");
                }
            }
            Logger.log(AdLoadingService.TAG, "isDefaultNetworkCallbackSet = " + adLoadingService.isDefaultNetworkCallbackSet);
            // When the service holds no logs yet, the list is loaded from DebugHelper storage and
            // kept on the service, so later binds reuse it instead of reloading.
            if (adLoadingService.networkLogs == null || adLoadingService.networkLogs.isEmpty()) {
                adLoadingService.networkLogs = DebugHelper.loadNetworkList(adLoadingService);
            }
            // Captured in a local so the posted runnable uses the list read at this point.
            NetworkLog loadedLogs = adLoadingService.networkLogs;
            if (resumed) {
                ((DebugActivity) getActivity()).runOnUiThread(() -> {
                    if (adapter != null) {
                        adapter.setLog(loadedLogs);
                    }
                });
            }
            // Not gated by resumed; scrollToBottom itself guards against a missing view, adapter
            // or log.
            scrollToBottom();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // This runs when the connection is lost, not on unbindService. onDestroy still unbinds,
            // since the bind request stays registered.
            serviceBound = false;
            Logger.log(logTag, "unbinding from AdLoadingService");
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.cdo_fragment_debug_network;
    }

    @Override
    protected final View initViews(final View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_debug_network_rv);
        // API 21 and above reads the stored log directly and does not bind. Older versions bind
        // with BIND_AUTO_CREATE, which creates the service if needed, and show an empty log until
        // onServiceConnected supplies the real one.
        if (Build.VERSION.SDK_INT >= 21) {
            adapter = new NetworkLogAdapter((DebugActivity) getActivity(), DebugHelper.loadNetworkList((DebugActivity) getActivity()));
        } else {
            Intent bindIntent = new Intent((DebugActivity) getActivity(), AdLoadingService.class);
            ((DebugActivity) getActivity()).bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
            adapter = new NetworkLogAdapter((DebugActivity) getActivity(), new NetworkLog());
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the bottom of the list, where the last entries sit, in view
        // when it first lays out.
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        final FloatingActionButton fabClear = (FloatingActionButton) view.findViewById(R.id.fab_clear);
        FloatingActionButton fabEmail = (FloatingActionButton) view.findViewById(R.id.fab_email);

        // Both states map to the same orange, so the tint stays the same when pressed; a pressed
        // and enabled button matches the first entry, state_enabled, and gets orange.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int[] colors = new int[]{
                ContextCompat.getColor((DebugActivity) getActivity(), R.color.cdo_orange),
                ContextCompat.getColor((DebugActivity) getActivity(), R.color.cdo_orange)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        fabClear.setBackgroundTintList(colorStateList);
        fabClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder((DebugActivity) getActivity()).create();
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with a null parent because the dialog supplies its own container
                // through setView.
                final View layout = inflater.inflate(R.layout.cdo_list, null);
                alertDialog.setView(layout);
                alertDialog.setTitle("Clear all network logs");

                final ListView list = (ListView) layout.findViewById(R.id.listView1);
                list.setAdapter(new ArrayAdapter((DebugActivity) getActivity(),
                        android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.network_items)));

                // Whichever row is tapped, the same clearing runs.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        NetworkLog emptyLog = new NetworkLog();
                        if (((DebugActivity) getActivity()) != null) {
                            // The empty log is saved over the stored list first, so a later
                            // DebugHelper load returns it empty; the adapter is refreshed only
                            // while resumed.
                            DebugHelper.saveNetworkList(((DebugActivity) getActivity()), emptyLog);
                        }
                        if(resumed){
                            ((DebugActivity) getActivity()).runOnUiThread(() -> {
                                if (adapter != null) {
                                    adapter.setLog(emptyLog);
                                }
                            });
                        }
                        alertDialog.dismiss();
                        // Anchored to the clear button v, which stays attached after the dialog is
                        // dismissed.
                        Snackbar.make(v, "Cleared logs", Snackbar.LENGTH_SHORT).show();
                    }
                });

                alertDialog.show();
            }
        });

        fabEmail.setBackgroundTintList(colorStateList);
        fabEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there is no adapter or no log; otherwise the log text is
                // placed in the body below a prompt for the user's description.
                if(adapter !=null){
                    if(adapter.getLogs() != null){
                        String[] TO = {"first.developer@mail.example"};
                        String[] CC = {"second.developer@mail.example"};
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.setType("text/plain");


                        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                        emailIntent.putExtra(Intent.EXTRA_CC, CC);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Network issue");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Describe the network problem or the scenario:" + "\n\n\n --------------------------------\n" + "Network log: \n" + adapter.getLogs().getLogs() );

                        // The chooser lets the user pick a sending app; if no activity can take
                        // it, ActivityNotFoundException is caught and a toast is shown instead.
                        try {
                            ((DebugActivity) getActivity()).startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText((DebugActivity) getActivity(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });


        return view;
    }

    @Override
    public final void scrollToBottom() {
        // Uses the log's size as the scroll target; when any piece is missing it logs which ones
        // are null instead of scrolling.
        if (recyclerView != null && adapter != null && adapter.getLogs() != null) {
            Logger.log(logTag, "smoothScrollToPosition " + adapter.getLogs().size());
            recyclerView.smoothScrollToPosition((adapter.getLogs()).size());
        } else {
            Logger.log(logTag, "recyclerView=" + recyclerView + ", networkModelsList=" + (adapter != null ? adapter.getLogs() : null));
        }
    }

    /**
     * Stores "Network" under PAGE_NAME_KEY, the same name getPageName returns.
     */
    public static NetworkDebugFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "Network");

        NetworkDebugFragment fragment = new NetworkDebugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super, so updates flow only once the fragment has fully resumed.
        resumed = true;
    }

    @Override
    public void onPause() {
        // Cleared before super, so no new adapter update is posted while the fragment pauses.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unbinds whenever a bind was requested, whether or not the connection was made or kept.
        if (bindRequested) {
            ((DebugActivity) getActivity()).unbindService(serviceConnection);
            // Reset so a repeated onDestroy does not unbind a second time.
            bindRequested = false;
        }
        super.onDestroy();
    }

    @Override
    public final String getPageName() {
        return "Network";
    }

}
