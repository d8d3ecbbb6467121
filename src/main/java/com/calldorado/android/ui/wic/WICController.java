/*
 * Shows a caller-information window during a call and manages it until hidden. start() picks a
 * layout from the client config's WIC type, wraps it in a transparent container, and either adds
 * it to the WindowManager as an overlay or launches WicDialogActivity after a delay. setStatus(),
 * setWicReply() and setPhoneNumber() then fill the layout with caller name, number and address.
 * scheduleHide() and destroy() both end by sending message 1 to the main-thread handler, whose
 * HideMessageHandler removes the views and nulls wicLayout and containerLayout. start() must run
 * first, since every other method reads the context it stores.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import localization.LocalizedStrings;

import com.calldorado.CallRecorder;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.actionreceiver.chain.InvestigationReporter;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.PhoneNumberHelper;

import java.util.Timer;
import java.util.TimerTask;

public class WICController {

    // Encoded data read by decode()
    private static final byte[] STRING_DATA = {108, 44, 110, 92, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    private static int stringSeed = 61;

    /**
     * Null until start() runs; setStatus(), setWicReply() and scheduleHide() dereference it
     * without a check.
     */
    private Context context;

    private static final String TAG = WICController.class.getSimpleName();

    private boolean isRecording = false;
    /**
     * Stays -1 until start(); only the value 4 makes the recording methods call CallRecorder.
     */
    private int featureType = -1;

    /**
     * Set by setPhoneNumber() or setWicReply(), and passed both to the layout and to CallRecorder.
     */
    private String callerNumber;
    /**
     * Only replaced by a non-empty name from a search result, so it stays empty when lookups
     * return no name.
     */
    private String callerName = "";

    /**
     * Built lazily in start() and nulled by HideMessageHandler, so the next start() creates a
     * fresh layout.
     */
    private WICLayoutType wicLayout;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    /**
     * Transparent wrapper that is the view actually added to the WindowManager; nulled again when
     * hidden.
     */
    RelativeLayout containerLayout = null;

    /**
     * Read in displayReply() only together with the minimized state of a WICLayoutA.
     */
    boolean isDisplayBlocked = false; //is not display blocked, default =false
    boolean hasDisplayedReply = false; //didn't provide a reply yet, default = false
    /**
     * Set by markClosePending() and cleared by start().
     */
    boolean isClosePending = false;
    public boolean isDismissed = false;
    /**
     * True from the start of start() until destroy() runs.
     */
    public boolean isRunning = false;

    /**
     * Bound to the main looper so view removal runs on the UI thread even when destroy() is
     * reached from the timer thread or a callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new HideMessageHandler());

    //=====================================================================================
    //  API
    //=====================================================================================


    public final void start(Context context, boolean testMode, int featureType, boolean hideWic) {
        // Stored before anything else because the recording and display methods read these fields
        // later.
        this.featureType = featureType;
        this.context = context;
        isRunning = true;
        isClosePending = false;
        isDismissed = false;
        CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
        ClientConfig config = calldoradoApplication.getClientConfig();
        // Each new call begins with recording marked inactive in the shared config.
        config.setRecordingActive(false);

        AnalyticsTracker.trackInvestigation(context, "INVESTIGATION_KEY_WIC_STARTED");

        // Posted rather than run directly so it executes on the main thread; it cancels a hide
        // message left by an earlier call, and because scheduleHide() also posts, a hide scheduled
        // after this point is not removed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeMessages(1);
            }
        });

        // Class and method names are decoded at runtime and invoked on the context
        String incomingInfo;
        // The class and method names come from decode(); the method is looked up with no
        // parameters, invoked on the context, and its String result is only logged.
        try {
            byte classOffset = (byte) (STRING_DATA[38] - 1);
            byte classLength = (byte) -classOffset;
            Class<?> targetClass = Class.forName(decode(classOffset, classLength, classLength));
            byte methodOffset = (byte) -STRING_DATA[4];
            byte methodLength = STRING_DATA[38];
            incomingInfo = (String) targetClass.getMethod(decode(methodOffset, methodLength, methodLength), (Class<?>[]) null)
                    .invoke(context, (Object[]) null);
        } catch (Throwable throwable) {
            // Reflection wraps errors thrown inside the invoked method, so the cause is rethrown
            // when present; both paths rethrow unchecked through sneakyThrow().
            Throwable cause = throwable.getCause();
            if (cause != null) {
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(throwable);
        }
        Logger.info("INCOMING: " + TAG, incomingInfo);

        // State 0 is treated as idle; the method returns before any view is built.
        if (calldoradoApplication.getCallState().getState() == 0) {
            Logger.warn(TAG, "Phone State is IDLE! Not creating the WIC!");
            return;
        }

        // An existing layout is reused; type "a" selects WICLayoutA and logs a stats event, and
        // any other value selects WICLayout.
        if (wicLayout == null) {
            switch (config.getWicType()) {
                case "a":
                    wicLayout = new WICLayoutA(context, testMode, hideWic, this);
                    StatsReceiver.logWicEvent(context, "wic_a_shown");
                    break;
                default:
                    wicLayout = new WICLayout(context, testMode, hideWic, this);

            }
        }
        Logger.info(TAG, "WIC Type used =" + config.getWicType());


        // The container is built once per shown window; applyActivityLayout() must follow the
        // layout choice because it tests the layout's class.
        if (containerLayout == null) {
            containerLayout = new RelativeLayout(context);
            containerLayout.setBackgroundColor(Color.TRANSPARENT);
            containerLayout.getBackground().setAlpha(0);
            applyActivityLayout();

            try {
                // A view can have only one parent, so the layout is detached from a previous
                // parent before addView(); the cast assumes that parent is a LinearLayout.
                if (wicLayout != null && wicLayout.getParent() != null)
                    ((LinearLayout) wicLayout.getParent()).removeView(wicLayout);
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
            containerLayout.addView(wicLayout);
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // WICLayoutA only takes its own width; the other layout spans the screen.
        int wicWidth = wicLayout instanceof WICLayoutA ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;


        // Not focusable so keys stay with the app below, not touch-modal so outside touches pass
        // through, watching outside touches to receive ACTION_OUTSIDE, and allowed over the lock
        // screen.
        layoutParams = new WindowManager.LayoutParams(wicWidth, WindowManager.LayoutParams.WRAP_CONTENT,
                AnalyticsTracker.getOverlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,

                PixelFormat.TRANSPARENT);

        // Remove the container if it is still attached to a window
        try {
            // A container still attached from a previous window is removed so that addView() in
            // addToWindowManager() does not fail.
            if (containerLayout.getParent() != null) {
                windowManager.removeView(containerLayout);
                Logger.debug(TAG, "WIC wm removed");
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            Logger.debug(TAG, "Failed to get container parent", exception);
        } catch (java.lang.IllegalArgumentException exception) {
            exception.printStackTrace();
        }


        Logger.info(TAG, "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT + ", Build.VERSION_CODES.M: " + Build.VERSION_CODES.M);


        // The user setting is checked first; the overlay path is preferred, and the activity path
        // is used only when overlays are not enabled.
        if (calldoradoApplication.getSettings().getWicSetting().enabled) {
            Logger.info(TAG, "wic enabled from settings");

            if (AnalyticsTracker.isOverlayWicEnabled(context)) {
                Logger.info(TAG, "using overlay wic");
                showOverlayWic();
            } else if (AnalyticsTracker.isActivityWicEnabled(context)) {
                Logger.info(TAG, "using activity wic");
                startActivityWic(false, calldoradoApplication);
            } else {
                Logger.info(TAG, "WIC not configured to display from the server ");
            }

        } else {
            Logger.info(TAG, "wic disabled from settings");
        }

        // Reported whenever the phone was not idle, even if no window was shown.
        StatsReceiver.reportDailyActiveUser(context);

        AnalyticsTracker.trackInvestigation(context, "INVESTIGATION_KEY_WIC_CREATED");
    }

    public final void startActivityWic(boolean secondWic, CalldoradoApplication application) {
        // Context is null when start() has never run.
        if (context == null) {
            Logger.error(TAG, "no wic, null context - isSecondWic = " + String.valueOf(secondWic));
            return;
        }

        // The preference mirrors the extra passed to the activity below.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("enableWicStats", secondWic)
                .apply();

        int showWicInMs;

        // The incoming delay applies only to a first window on an incoming call with a valid
        // number; an outgoing call, a second window or an invalid number use getWicDelay().
        if (application.getCallState().isIncoming() && !secondWic && !PhoneNumberHelper.isInvalidNumber(application.getCallInfo().getPhoneNumber())) {
            showWicInMs = application.getClientConfig().getIncomingWicDelay();
        } else {
            showWicInMs = application.getClientConfig().getWicDelay();
        }

        Logger.info(TAG, "startActivityWic - isSecondWic = " + String.valueOf(secondWic));

        // The task runs once on the timer's own thread, and cancelling at the top ends that thread
        // after the single run.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();

                Intent wicIntent = new Intent(context, WicDialogActivity.class);
                wicIntent.putExtra("enableWicStats", secondWic);
                // FLAG_ACTIVITY_NEW_TASK is required because the context is not necessarily an
                // activity.
                wicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
                context.startActivity(wicIntent);

                // Only the first window is reported to the investigation log.
                if (!secondWic) {
                    InvestigationReporter.report(context, "INVESTIGATION_KEY_WIC_STARTED");
                }
            }
        };

        timer.schedule(timerTask, showWicInMs);
    }

    private void showOverlayWic() {
        // The container is added before listeners are attached; a fling closes the window through
        // destroy() without animation.
        addToWindowManager();
        final GestureDetector detector = new GestureDetector(context, new FlingGestureListener(context,
                wicLayout, new FlingGestureListener.FlingCallback() {
            @Override
            public void onFlingDetected() {
                destroy(false, "gestureFling");
            }
        }));

        ViewTreeObserver treeObserver = wicLayout.getViewTreeObserver();
        // The listener is given the detector, window parameters and views, and receives the
        // observer so it can work with it later.
        treeObserver.addOnGlobalLayoutListener(new WicLayoutListener(context, detector,
                windowManager, layoutParams, containerLayout, wicLayout, this, treeObserver));
    }

    private void addToWindowManager() {
        // Every exception is caught and logged, so start() continues even when the window could
        // not be added, for example when it is already attached.
        try {
            windowManager.addView(containerLayout, layoutParams);
            Logger.debug(TAG, "Adding wic to wicWm on M");
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
            Logger.debug(TAG, "WIC already added to wicWm", exception);
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
            Logger.debug(TAG, "WindowManager BadToken exception", exception);
        } catch (SecurityException exception) {
            exception.printStackTrace();
            Logger.debug(TAG, "Bugged or custom android device. Device reports that we have Overlay permission, but crashes if we make use of the permission", exception);
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    private void applyActivityLayout() {
        // Only WICLayoutA changes the container: it wraps its content and aligns its child to the
        // right.
        if (wicLayout != null && wicLayout instanceof WICLayoutA) {
            containerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT

            ));
            containerLayout.setGravity(Gravity.RIGHT);
            containerLayout.invalidate();
        }

    }

    // Marks the WIC as pending close when a layout exists
    public final void markClosePending() {
        if (wicLayout != null) {
            // Left true until the next start() clears it.
            isClosePending = true;
        }
    }

    public final void destroy(final boolean allowAnimation, String from) {
        Logger.info(TAG, "Destroy from " + String.valueOf(from));
        // Cleared at once, before any removal happens.
        isRunning = false;
        if (containerLayout != null) {
            if (wicLayout != null) {
                // Both branches go through the handler so removal runs on the main thread; nothing
                // is posted when the container or layout is already null.
                if (allowAnimation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because a hide message may have nulled the layout
                            // between posting and running.
                            if (wicLayout != null) {
                                WicAnimator.animateOut(wicLayout, new WicAnimator.AnimationEndCallback() {
                                    @Override
                                    public void onAnimationEnd() {
                                        Logger.info(TAG, " trying to remove view");
                                        // After the exit animation the hide message is sent
                                        // through another post on the same handler.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handler.sendEmptyMessage(1);
                                            }
                                        });
                                    }

                                });
                            }

                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        } else {
            Logger.info(TAG, " view was already null");
        }

        // Broadcast locally so receivers registered for stop_activity, such as the activity-based
        // window path, are told to close.
        if (context != null && AnalyticsTracker.isActivityWicEnabled(context)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_activity"));
        }
    }


    /**
     * Shows the caller name and number on the WIC and schedules it to hide
     */
    public final void setStatus(String status, String phone_number) {
        // Requires start() to have set the context.
        Logger.verbose(TAG, "setStatus(status,phone_number): STATUS=" + status + " PHONE=" + String.valueOf(phone_number));

        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallState().getState() == 0) {
            Logger.warn(TAG, "Phone State is IDLE! Not displaying the WIC!");
            return;
        }

        if (wicLayout != null) {

            // Showing the container and starting the hide timer come before the text is filled, so
            // the display time counts from here.
            showContainer();
            scheduleHide();

            Logger.info(TAG, "callerFromView:" + wicLayout.getCallerName());

            LocalizedStrings prefs = LocalizedStrings.getInstance(context);

            // The name slot shows a localized status text, not the caller's name.
            wicLayout.setCallerName(prefs.statusCallerName);

            // The literal text "null" is treated like an empty number, and only a real number
            // triggers refreshView().
            if (!TextUtils.isEmpty(phone_number) && !phone_number.equalsIgnoreCase("null")) {

                wicLayout.setCallerNumber(String.valueOf(phone_number), null);
                wicLayout.refreshView();

            } else {
                wicLayout.setCallerNumber("", null);
            }

            Logger.info(TAG, "view should now contain the caller phone_nr and status");

            return;
        } else {
            Logger.error(TAG, "view was null when trying to display phone_nr and status!");
        }
    }

    /**
     * Sets the caller ID result - the person's name
     * and the number
     */
    public final void setWicReply(Search search) {
        // Same idle check as start(); a reply arriving after the call ended is dropped.
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallState().getState() == 0) {
            Logger.warn(TAG, "Phone State is IDLE! Not displaying the WIC!");
            return;
        }

        // Only the first search item is used, and only when it exists.
        if (search != null && search.items != null && !search.items.isEmpty() && search.items.get(0) != null) {

            String nameFromSearchResult = search.items.get(0).name;

            if (nameFromSearchResult != null && !nameFromSearchResult.isEmpty()) {
                callerName = nameFromSearchResult;
            }

            if (Phone.hasRawNumber(search)) {

                String phoneNumber = search.getRawNumber();

                callerNumber = phoneNumber;

            }

            // The formatted number is checked after the raw one, so it wins when both exist: a raw
            // "+15550100" and formatted "555-0100" leave callerNumber as "555-0100".
            if (Phone.hasFormattedNumber(search)) {

                String phoneNumber = search.getFormattedNumber();

                callerNumber = phoneNumber;

            }

        }

        if (search != null) {
            Logger.info(TAG, "setWICReply - search=" + search.toString());

        } else {
            Logger.info(TAG, "setWICReply - search=null");
        }
        // displayReply() runs only when a layout exists and the search has an item.
        if (wicLayout != null && search != null && search.items != null && !search.items.isEmpty()) {
            displayReply(search);

        }
    }


    //=====================================================================================
    //  CALLER ID LOGIC
    //=====================================================================================

    private void displayReply(Search search) {
        Logger.info(TAG, "displayReply");

        // Rechecked because the call may have ended since setWicReply() ran.
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallState().getState() == 0) {
            Logger.warn(TAG, "Phone State is IDLE! Not displaying the WIC!");
            return;
        }

        if (search != null && search.toString() != null) {
            Logger.info(TAG, "display WIC search = " + search.toString());
        }

        // The caller guarantees items is non-empty, so the first item is read without a size
        // check.
        Item item = search.items.get(0);

        Logger.info(TAG, "setting wic name1 item.getId() = " + item.name);

        // Falls back to the localized unknown-caller text with every Unicode punctuation mark
        // stripped, so "Unknown." becomes "Unknown".
        String name = item != null && item.name != null && !item.name.isEmpty() ?
                item.name : LocalizedStrings.getInstance(context).unknownCallerName.replaceAll("\\p{P}", "");

        wicLayout.setCallerName(String.valueOf(name));
        wicLayout.setCallerNumber(callerNumber, search);
        wicLayout.setSearch(search);


        // Built as city, then a comma, then country; empty when neither is known.
        String addressHolder = "";

        // The trailing break limits this to at most one pass, and zero passes when the item has no
        // phones, leaving the address empty.
        for (int i = 0; i < item.phones.size(); i++) {

            if (item == null || !item.hasAddress())
                break;

            // Only the first address is consulted.
            if (item.addresses.get(0).city != null && !item.addresses.get(0).city.equals("")) {

                Logger.debug(TAG, "Retrieving city from Item: " + item.addresses.get(0).city);

                addressHolder = addressHolder + item.addresses.get(0).city;

            }


            // A country name looked up from the ISO code is preferred; if that lookup returns
            // null, the raw country field is used. City "Lyon" and a resolved "France" give "Lyon,
            // France"; no city gives "France".
            if (item != null && item.addresses != null && item.addresses.size() > 0 && item.addresses.get(0).countryIso != null && !item.addresses.get(0).countryIso.equals("")) {

                String countryName = AnalyticsTracker.getCountryName(context, item.addresses.get(0).countryIso);

                Logger.debug(TAG, "Retrieving country-iso from Item: " + item.addresses.get(0).countryIso + ",     countryName = " + countryName);


                if (countryName != null) {

                    if (!addressHolder.isEmpty())
                        addressHolder = addressHolder + ", ";
                    //if this isn't the first item to be added to the address, add a comma and then append the address

                    addressHolder = addressHolder + countryName;


                } else if (item.addresses.get(0).country != null && !item.addresses.get(0).country.equals("")) {

                    Logger.debug(TAG, "Retrieving country from Item: " + item.addresses.get(0).country);


                    if (!addressHolder.isEmpty())
                        addressHolder = addressHolder + ", ";
                    //if this isn't the first item to be added to the address, add a comma and then append the address


                    addressHolder = addressHolder + item.addresses.get(0).country;


                }

            } else if (item.addresses.get(0).country != null && !item.addresses.get(0).country.equals("")) {

                Logger.debug(TAG, "Retrieving country from Item: " + item.addresses.get(0).country);

                if (!addressHolder.isEmpty())
                    addressHolder = addressHolder + ", ";
                //if this isn't the first item to be added to the address, add a comma and then append the address

                addressHolder = addressHolder + item.addresses.get(0).country;

            }

            break;
        }

        // An empty string is passed when no city or country was found.
        wicLayout.setCallerAddress(addressHolder);

        if ("contact".equals(item.source) ||
                "contacts".equals(item.source)) {
            LocalizedStrings.getInstance(context);

        } else {
            "".equals(item.source);
        }

        // For WICLayoutA, a blocked and minimized window stops its animation and returns before
        // marking that a reply was shown.
        if (wicLayout instanceof WICLayoutA) {
            if (isDisplayBlocked && ((WICLayoutA) wicLayout).minimized) {
                WicAnimator.stop();
                return;
            }
            hasDisplayedReply = true;
        }
    }

    /**
     * Set the view visibility  to View.VISIBLE
     */
    public final void showContainer() {
        if (containerLayout != null) {
            Logger.info(TAG, "containerLl view is not null");
            // isShown() is also false when the container is not attached or an ancestor is hidden.
            if (!containerLayout.isShown()) {
                Logger.info(TAG, "containerLl view is not null 2222");
                containerLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Posts a delayed hide message to the handler, using the configured
     * number of seconds or the XML attribute when none is configured
     */
    public final void scheduleHide() {
        // The log prints only the XML value even when the client config value is used.
        Logger.info(TAG, "Show WIC in " + XMLAttributes.getInstance(context.getApplicationContext()).wicDisplaySeconds + " s");

        handler.post(new Runnable() {
            @Override
            public void run() {

                // A configured value of 0 means none was set, so the XML value is used; seconds
                // are multiplied by 1000L to get milliseconds, so 8 s gives a delay of 8000 ms.
                if (CalldoradoApplication.getInstance(context).getClientConfig().getWicDisplaySeconds() == 0) {
                    handler.sendEmptyMessageDelayed(1, XMLAttributes.getInstance(context.getApplicationContext()).wicDisplaySeconds * 1000L);
                    Logger.info(TAG, "Show WIC (XML) in " + XMLAttributes.getInstance(context.getApplicationContext()).wicDisplaySeconds + " s");
                } else {
                    handler.sendEmptyMessageDelayed(1, (CalldoradoApplication.getInstance(context).getClientConfig().getWicDisplaySeconds()) * 1000L);
                    Logger.info(TAG, "Show WIC (PREFERENCE) in " + CalldoradoApplication.getInstance(context).getClientConfig().getWicDisplaySeconds() + " s");
                }
            }

        });
    }

    public final void setPhoneNumber(String phoneNumber) {
        CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
        ClientConfig c = calldoradoApplication.getClientConfig();
        // Clears both the shared and local recording flags without calling CallRecorder.
        c.setRecordingActive(false);
        this.callerNumber = phoneNumber;
        this.isRecording = false;
    }

    //=====================================================================================
    //  RECORDING LOGIC
    //=====================================================================================

    /**
     * Stops the call recording for feature type 4 and sets isRecording to false
     */
    public final void endRecording() {

        Logger.info(TAG, "endRecording()     featureType = " + featureType);

        // Only feature type 4 drives CallRecorder; the local flag is cleared in every case, but
        // the shared config flag is left unchanged here.
        if (featureType == 4) {

            CallRecorder.setRecording(context, callerNumber, callerName, false);

        }

        this.isRecording = false;
    }

    /**
     * Starts the call recording for feature type 4 and
     * marks the recording as active
     */
    public final void startRecording() {

        Logger.info(TAG, "startRecording()       isRecording = " + isRecording);


        // Guards against starting twice in one call.
        if (isRecording) {
            return;
        }

        Logger.info(TAG, "featureType = " + featureType);


        // The shared flag is set only after CallRecorder succeeds; on any exception both flags are
        // rolled back to false.
        try {

            if (featureType == 4) {
                CallRecorder.setRecording(context, callerNumber, callerName, true);
            }

            this.isRecording = true;
            CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
            ClientConfig c = calldoradoApplication.getClientConfig();
            c.setRecordingActive(true);
        } catch (Exception exception) {
            Logger.info(TAG, "Exception while trying to start call recording");
            this.isRecording = false;

            CalldoradoApplication calldoradoApplication = CalldoradoApplication.getInstance(context);
            ClientConfig c = calldoradoApplication.getClientConfig();
            c.setRecordingActive(false);
        }
    }

    //=====================================================================================
    //  HELPER CLASSES
    //=====================================================================================

    private static String decode(int offset, int length, byte seed) {
        byte[] data = WICController.STRING_DATA;
        int value = 103 - seed * 6;
        int size = length * 9 + 14;
        int index = offset + 4;
        byte[] result = new byte[size];
        int last = size - 1;
        int position;
        if (data == null) {
            position = 0;
            value = value + -index - 8;
        } else {
            position = 0;
        }
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // The hibyte constructor with 0 turns each byte into a character from 0 to 255.
                return new String(result, 0);
            }
            position++;
            index++;
            value = value + -data[index] - 8;
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked throwable is rethrown without being
     * declared; the RuntimeException return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Hides and releases the WIC views when the hide message arrives
     */
    final class HideMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            int what = message.what;

            Logger.info(TAG, "hide:" + ((what == 1) ? "true" : "false"));

            // Only message 1 is handled; any other message, or a null container, returns false so
            // it is not consumed.
            if (what == 1)
                if (containerLayout != null) {

                    if (wicLayout != null) {
                        wicLayout.setVisibility(View.GONE);
                        // Nulling the layout makes the next start() build a fresh one.
                        wicLayout = null;
                    }

                    containerLayout.setVisibility(View.GONE);
                    // A non-null parent means the container is still attached to the window.
                    if (windowManager != null && containerLayout.getParent() != null) {
                        try {
                            windowManager.removeView(containerLayout);
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        }
                    }
                    // Nulled so the next start() builds a new container.
                    containerLayout = null;

                    Logger.info(TAG, "Incoming view was shown and now is gone from callback. All the other handler callbacks were removed if any were present.");

                    return true;
                }

            return false;
        }
    }

}
