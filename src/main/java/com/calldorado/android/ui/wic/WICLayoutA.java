/*
 * Builds the floating in-call card as one view that stacks three alternative contact views
 * (expanded, minimized, customized) and a note area inside a vertical root layout, and switches
 * which one is visible and how the root is sized and rounded. Callers pass caller data in through
 * setCallerName, setCallerNumber, setSearch and setCallerAddress; the last of these runs
 * handleCustomFeatures, which attaches the host's custom views and an optional stored note and
 * then picks a state through setMinimized. The SMS quick action opens a full-screen overlay dialog
 * through WindowManager. Its callback sends the typed text with SmsManager, starts a permission
 * activity, or broadcasts restart_wic, and both a send and a declined permission end in
 * startAfterCall. State shared across these paths includes the static last instance, the
 * ClientConfig wait and retry counters, and the custom views that move between containers.
 */
package com.calldorado.android.ui.wic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import core.CallSession;
import core.SpamImages;
import localization.LocalizedStrings;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.actionreceiver.ActionReceiver;
import com.calldorado.android.ui.QuickActionView;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.NumberCache;
import com.calldorado.data.Search;
import com.calldorado.permissions.PermissionCheckActivity;
import com.calldorado.permissions.PermissionUtil;
import com.calldorado.util.CountryCodes;
import com.calldorado.util.PhoneNumberHelper;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.Map;

public class WICLayoutA extends WICLayoutType {
    /**
     * Pixel sizes computed once in the constructor with dpToPx: smallHeight is 50dp, mediumHeight
     * 180dp (handleCustomFeatures raises it to 270dp when a note is shown), narrowWidth 50dp for
     * the minimized root, and wideWidth 220dp for the expanded root.
     */
    public final int smallHeight;
    /**
     * Passed to the SMS and mute visibility setters of all three views in animateWicOpen;
     * setMinimized and setWicBackground also use it to decide whether the minimized root wraps its
     * content and which background it gets.
     */
    final boolean isMissed;
    /**
     * Bottom padding of 26dp under the card, applied once in the constructor.
     */
    private final int bottomPadding;
    public int mediumHeight;
    public int narrowWidth;
    public int wideWidth;
    /**
     * All three contact views are children of rootLayout. The constructor and every branch of
     * setMinimized leave exactly one of them VISIBLE and the other two GONE.
     */
    WICContactViewExpandedA wicContactViewExpandedA;
    WICContactViewMinimizedA wicContactViewMinimizedA;
    WICContactViewCustomizedA wicContactViewCustomizedA;
    /**
     * Vertical container whose LayoutParams width and height are rewritten on each state change
     * and then applied with requestLayout.
     */
    LinearLayout rootLayout;
    private LinearLayout dragContainer;
    private LinearLayout dismissContainer;
    /**
     * View built from the host's primary custom view in handleCustomFeatures. It is a single View
     * instance that setMinimized moves between the spacers of the three contact views, so it has
     * to be removed from its old parent before each addView.
     */
    private View primaryCView;
    /**
     * Built from the host's secondary custom view. Its measured height decides
     * isSecondaryViewMeasured, and therefore whether the customized contact view is used and how
     * the background is rounded.
     */
    private View secondaryCView;
    WICCustomSmsDialog wicCustomSmsDialog;
    QuickActionView quickActionView;
    ImageView imageView;
    /**
     * Set by setCallerNumber, setCallerName and sendSms. It serves as the SharedPreferences key
     * for stored notes and as the key cleared by removeCachedNumber.
     */
    String phoneNumber;
    String callerName;
    /**
     * Text typed in the SMS dialog. onSmsSent stores it here before sendSms reads it.
     */
    String smsBody;
    Search search;
    /**
     * Each dialog keeps its own view, LayoutParams and WindowManager, so the matching remove
     * method can take down exactly the view it added.
     */
    DialogLayout dialogLayout;
    WindowManager.LayoutParams dialogLayoutParams;
    WindowManager dialogWindowManager;
    DialogLayout smsDialogLayout;
    WindowManager.LayoutParams smsDialogLayoutParams;
    WindowManager smsWindowManager;
    WindowManager.LayoutParams customSmsLayoutParams;
    WindowManager customSmsWindowManager;
    int wicState;
    WICController wicController;
    /**
     * Each quick-action SMS handler reads smsPermitted together with an API level check; sendSms
     * also reads it before sending. hasSmsPermission is filled from the SEND_SMS check in the
     * constructor.
     */
    boolean smsPermitted;
    boolean hasSmsPermission;
    /**
     * Becomes true on the first layout after setCallerName receives a name that differs from the
     * number. From then on setCallerName no longer overwrites phoneNumber.
     */
    boolean manualNumberSet = false;
    /**
     * Set by setSearch from the search result. It picks the background color and text colors, and
     * decides whether imageView is shown when the card opens or closes.
     */
    boolean isSpam = false;
    int configState = -1;
    Context context;
    /**
     * A 90dp RelativeLayout that the constructor attaches as GONE. handleCustomFeatures fills it
     * with a stored note and shows it, or hides it again.
     */
    private RelativeLayout noteContainer;
    private boolean isIncoming = false;
    /**
     * Limits the mute action to one run per instance, shared across all three contact views.
     */
    private boolean silentClicked = false;
    /**
     * Set to false in the constructor once the stored retry count has reached the configured
     * maximum.
     */
    boolean canRetry = true;
    /**
     * Measured height of secondaryCView plus 4dp in pixels. isSecondaryViewMeasured updates it as
     * a side effect, and the root uses it as top padding.
     */
    private int optionalHeight = 0;
    /**
     * Cleared whenever the SMS dialog is attached to a window.
     */
    boolean retryPending = false;
    /**
     * Every constructor overwrites this, so getInstance returns the most recently constructed
     * card, or null before the first one.
     */
    private static WICLayoutA wicLayoutAInstance;

    /**
     * Byte table that decode walks to build strings; entries 8 and 38 are also read directly as
     * decode arguments. The reflective lookups in setSearch and requestSmsPermission get their
     * class and method names from it, so its entries and their order must stay as they are.
     */
    static final byte[] STRING_TABLE = {105, 64, -31, 125, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14,
            -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};

    private static int decodeSeed = 208;

    /**
     * Also sent as the "from" extra of the permission request intent.
     */
    public static final String TAG = WICLayoutA.class.getSimpleName();

    public LinearLayout getDragContainer() {
        return dragContainer;
    }

    public LinearLayout getDismissContainer() {
        return dismissContainer;
    }

    public static WICLayoutA getInstance() {
        return wicLayoutAInstance;
    }

    /**
     * The order matters here. rootLayout must exist before setWicBackground, which sets its
     * background. The three contact views are created, added and hidden before the note container,
     * and the root is added to this view last.
     */
    public WICLayoutA(Context context, boolean isMissed, boolean isIncoming, WICController wicController) {
        super(context);
        final ClientConfig clientConfig = CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
        Logger.debug(TAG, "setWait(0) t0");
        // Resets the shared wait flag to 0 for a new card. The SMS paths set it to -1 while the
        // dialog is up, and startAfterCall sets it back to 0.
        clientConfig.setWait(0);

        this.wicController = wicController;
        wicLayoutAInstance = this;
        // Checked once at construction. sendSms and the dialog callbacks check SEND_SMS again
        // through PermissionUtil when they need it.
        this.hasSmsPermission = androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
        this.context = context;
        this.isMissed = isMissed;
        smallHeight = ViewUtil.dpToPx(50, context);
        mediumHeight = ViewUtil.dpToPx(180, context);
        narrowWidth = ViewUtil.dpToPx(50, context);
        wideWidth = ViewUtil.dpToPx(220, context);
        bottomPadding = ViewUtil.dpToPx(26, context);
        configState = clientConfig.getConfigState();

        this.isIncoming = isIncoming;

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The top padding is 6dp and the bottom padding is the 26dp bottomPadding.
        setPadding(0, ViewUtil.dpToPx(6, WICLayoutA.this.context), 0, bottomPadding);

        // The root starts at wideWidth by smallHeight; later state changes replace these
        // dimensions in place on its LayoutParams.
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(wideWidth, smallHeight);
        rootLayout = new LinearLayout(WICLayoutA.this.context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        ViewUtil.applyDirection(rootLayout);
        // Runs before the contact views exist. secondaryCView is still null, so the expanded
        // branch applies the 40dp left-rounded background; optionalHeight is 0 and
        // wicContactViewCustomizedA is null, so the later blocks are skipped.
        setWicBackground(true);

        String phoneNumberAfterProcess = CalldoradoApplication.getInstance(WICLayoutA.this.context).getCallInfo().getPhoneNumber();
        // The normalized number goes to the expanded and customized views. The minimized view
        // receives callerName instead, and all three get the search field; both are still null at
        // this point, and setCallerName and setSearch supply the real data later.
        phoneNumberAfterProcess = PhoneNumberHelper.normalizeNumber(phoneNumberAfterProcess);
        wicContactViewExpandedA = new WICContactViewExpandedA(WICLayoutA.this.context, phoneNumberAfterProcess, search, new QuickActionView.QuickActionListener() {
            @Override
            public void onSearchClick() {
                handleCustomSearch();
            }

            @Override
            public void onSmsClick() {
                // The SMS dialog is opened only when smsPermitted is set or the API level is 23 or
                // higher. The card is hidden and the event logged either way, so on older devices
                // without smsPermitted the card disappears with no dialog.
                if (smsPermitted || Build.VERSION.SDK_INT >= 23) {
                    CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
                    showSmsDialog();
                    if (ViewUtil.shouldStartDialogActivity(context)) {
                        WicDialogActivity.start(WICLayoutA.this.context);
                    }
                }
                setVisibility(View.INVISIBLE);
                StatsReceiver.sendEvent(context, "wic_a_expanded_click_sms");
            }

            @Override
            public void onMuteClick() {
                // Marks the call as muted in both the call info and the call session. The
                // silentClicked guard keeps a second tap from logging again.
                if (!silentClicked) {
                    CalldoradoApplication.getInstance(context).getCallInfo().setMuted(true);
                    CallSession.getInstance(context).setMuted(true);
                    StatsReceiver.logEventIfEnabled(context, "wic_a_expanded_click_silent", null);
                    silentClicked = true;
                }
            }

            // Call, save, block and share taps do nothing from this view.
            @Override
            public void onCallClick() {

            }

            @Override
            public void onSaveClick() {

            }

            @Override
            public void onBlockClick() {

            }

            @Override
            public void onShareClick() {

            }

        });
        // The minimized view wires only SMS and mute; the remaining callbacks are empty.
        wicContactViewMinimizedA = new WICContactViewMinimizedA(WICLayoutA.this.context, callerName, search, new QuickActionView.QuickActionListener() {
            @Override
            public void onSmsClick() {
                CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
                if (smsPermitted || Build.VERSION.SDK_INT >= 23) {
                    showSmsDialog();
                    if (ViewUtil.shouldStartDialogActivity(context)) {
                        WicDialogActivity.start(context);
                    }
                }
                setVisibility(View.INVISIBLE);
                StatsReceiver.sendEvent(context, "wic_a_minimized_click_sms");
            }

            @Override
            public void onCallClick() {

            }

            @Override
            public void onMuteClick() {
                if (!silentClicked) {
                    CalldoradoApplication.getInstance(context).getCallInfo().setMuted(true);
                    CallSession.getInstance(context).setMuted(true);
                    StatsReceiver.sendEvent(context, "wic_a_minimized_click_silent");
                    silentClicked = true;
                }
            }

            @Override
            public void onSaveClick() {

            }

            @Override
            public void onBlockClick() {

            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onSearchClick() {

            }
        });
        // The customized view's SMS path sets the wait flag to -1 before showSmsDialog, which sets
        // it again itself.
        wicContactViewCustomizedA = new WICContactViewCustomizedA(WICLayoutA.this.context, phoneNumberAfterProcess, search, new QuickActionView.QuickActionListener() {
            @Override
            public void onSmsClick() {
                ClientConfig clientConfig = CalldoradoApplication.getInstance(WICLayoutA.this.context.getApplicationContext()).getClientConfig();
                if (smsPermitted || Build.VERSION.SDK_INT >= 23) {
                    Logger.debug(TAG, "setWait(0) t1");
                    clientConfig.setWait(-1);
                    showSmsDialog();
                    if (ViewUtil.shouldStartDialogActivity(context)) {
                        WicDialogActivity.start(WICLayoutA.this.context);
                    }
                }
                setVisibility(View.INVISIBLE);
                StatsReceiver.sendEvent(context, "wic_a_customized_click_sms");
            }

            @Override
            public void onCallClick() {

            }

            @Override
            public void onMuteClick() {
                if (!silentClicked) {
                    CalldoradoApplication.getInstance(context).getCallInfo().setMuted(true);
                    CallSession.getInstance(context).setMuted(true);
                    StatsReceiver.logEventIfEnabled(context, "wic_a_customized_click_silent", null);
                    silentClicked = true;
                }
            }

            @Override
            public void onSaveClick() {

            }

            @Override
            public void onBlockClick() {

            }

            @Override
            public void onShareClick() {

            }

            @Override
            public void onSearchClick() {

            }
        });


        // The layout direction is applied to each contact view separately, because each view
        // builds its own children.
        ViewUtil.applyDirection(wicContactViewExpandedA);


        ViewUtil.applyDirection(wicContactViewCustomizedA);


        ViewUtil.applyDirection(wicContactViewMinimizedA);


        // The children stack vertically in this order: expanded, minimized, customized, then the
        // note container.
        rootLayout.addView(wicContactViewExpandedA);

        wicContactViewMinimizedA.setVisibility(GONE);
        rootLayout.addView(wicContactViewMinimizedA);

        wicContactViewCustomizedA.setVisibility(GONE);
        rootLayout.addView(wicContactViewCustomizedA);
        RelativeLayout.LayoutParams noteLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(90, WICLayoutA.this.context));
        noteContainer = new RelativeLayout(WICLayoutA.this.context);
        noteContainer.setLayoutParams(noteLayoutParams);
        noteContainer.setVisibility(View.GONE);

        rootLayout.addView(noteContainer);

        // When the stored count is below the maximum, it is raised by one. For example, count 2
        // with maximum 3 is stored as 3 and canRetry stays true. Count 3 with maximum 3 leaves the
        // count unchanged and sets canRetry to false.
        ClientConfig retryConfig = CalldoradoApplication.getInstance(WICLayoutA.this.context).getClientConfig();
        int retry = retryConfig.getRetryCount();
        if (retry < CalldoradoApplication.getInstance(WICLayoutA.this.context).getClientConfig().getMaxRetries()) {
            retryConfig.setRetryCount(retry + 1);
        } else {
            canRetry = false;
        }

        addView(rootLayout, rootLayoutParams);

        // One-shot listener. After the first layout it puts the views into their closed look: the
        // image is hidden unless the card is spam, the quick actions are invisible, and
        // setWicContactView(false) is called on all three views. It then unregisters itself.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.debug(TAG, "onGlobalLayout()");
                if (imageView != null) {
                    if (!isSpam) {
                        imageView.setVisibility(View.GONE);
                    }
                }

                if (quickActionView != null) {
                    quickActionView.setVisibility(View.INVISIBLE);
                }
                if (!isSpam) {
                    Logger.debug(TAG, "animatewic(). Wic closed. not spam");
                }

                wicContactViewExpandedA.setTextColors(isSpam);
                wicContactViewExpandedA.setWicContactView(false);

                wicContactViewCustomizedA.setTextColors(isSpam);
                wicContactViewCustomizedA.setWicContactView(false);

                wicContactViewMinimizedA.setWicContactView(false);

                // The removal method was renamed in API 16; the old name is used below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // A tap on the overlay (handed on by its gesture listener) opens it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateWicOpen();
            }
        });


    }

    /**
     * Applies the card background in the spam or normal color. expanded=true rounds the left side
     * of the root, or of the minimized view when an optional-consent header sits above it.
     * expanded=false rounds the minimized view as a small tab under the optionalHeight padding.
     */
    private void setWicBackground(boolean expanded) {
        int wicBackgroundColor = CalldoradoApplication.getInstance(this.context).getColors().getWicBackgroundColor(isSpam);

        // A two-stop gradient with the same color at both ends gives a solid fill that still
        // supports per-corner radii. mutate keeps the corner changes on this drawable alone.
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{wicBackgroundColor, wicBackgroundColor});
        d.mutate();


        int radius = ViewUtil.dpToPx(40, context);
        int noteRadius = ViewUtil.dpToPx(5, context);

        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        if (expanded) {
            rootLayout.setPadding(0, 0, 0, 0);

            // This measurement call also refreshes optionalHeight, which the optional-consent
            // check below reads. With a measured secondary view, the root gets no rounded
            // background here.
            if (!isSecondaryViewMeasured()) {

                // The radii come in x,y pairs for top-left, top-right, bottom-right and
                // bottom-left. This sets 40dp on both left corners and leaves the right corners
                // square.
                d.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                rootLayout.setBackgroundDrawable(d);
            }
            boolean isOptionalConsent = CalldoradoApplication.getInstance(context).getClientConfig().isOptionalConsent();

            // The rounded background moves onto the minimized view only when there is no primary
            // custom view, the call is not missed, optional consent is on, and optionalHeight
            // exceeds 14 pixels. The root then wraps its content and reserves optionalHeight of
            // top padding above it.
            if (primaryCView == null && wicContactViewMinimizedA != null && optionalHeight > 14 && !isMissed && isOptionalConsent) {
                rootLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                rootLayout.setPadding(0, optionalHeight, 0, 0);
                d.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                wicContactViewMinimizedA.getLayoutParams().height = smallHeight;
                wicContactViewMinimizedA.setBackgroundDrawable(d);
            }

            if (wicContactViewCustomizedA != null) {

                // The customized view gets its own backgrounds and the logo variant for false only
                // when there is no primary custom view and the call is not missed; otherwise it
                // gets the logo variant for true.
                if (primaryCView == null && !isMissed) {
                    wicContactViewCustomizedA.setBackgrounds(false);
                    wicContactViewCustomizedA.addLogoView(false);
                } else {

                    wicContactViewCustomizedA.addLogoView(true);

                }

            }

        } else {
            // Collapsed tab: 25dp on both top corners, a square bottom-right corner and 5dp
            // bottom-left, drawn on the minimized view below optionalHeight of top padding.
            int cornerRadius = ViewUtil.dpToPx(25, this.context);
            rootLayout.setPadding(0, optionalHeight, 0, 0);
            d.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, noteRadius, noteRadius});
            wicContactViewMinimizedA.setBackgroundDrawable(d);
        }
    }


    boolean minimized;

    /**
     * Picks one of three states. minimized=true shows the minimized view in a 50dp-wide root.
     * minimized=false shows the customized view when the secondary custom view has a height, and
     * the expanded view otherwise. Each branch moves primaryCView into the visible view and
     * resizes the root.
     */
    public final void setMinimized(boolean minimized) {
        this.minimized = minimized;
        if (minimized) {
            wicContactViewExpandedA.setVisibility(View.GONE);

            wicContactViewCustomizedA.setVisibility(View.GONE);
            wicContactViewMinimizedA.setVisibility(View.VISIBLE);

            if (primaryCView != null) {
                // primaryCView is detached from every other container before it is added here,
                // because a View with a parent cannot be added again.
                wicContactViewExpandedA.spacer.removeAllViews();
                wicContactViewCustomizedA.clearViews();
                wicContactViewMinimizedA.spacerLayout.removeAllViews();
                primaryCView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.dpToPx(30, wicContactViewMinimizedA.context), ViewUtil.dpToPx(30, wicContactViewMinimizedA.context)));
                wicContactViewMinimizedA.spacerLayout.addView(primaryCView);
            }
            // With a custom view or a missed call, the narrow root wraps its content and gets the
            // collapsed tab background. Otherwise it is fixed at smallHeight with the expanded
            // background.
            if (primaryCView != null || isMissed) {
                rootLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                rootLayout.getLayoutParams().width = narrowWidth;
                setWicBackground(false);
                wicContactViewMinimizedA.addImageView(true);
            } else {

                rootLayout.getLayoutParams().height = smallHeight;
                rootLayout.getLayoutParams().width = narrowWidth;
                setWicBackground(true);
                wicContactViewMinimizedA.addImageView(false);
            }


        } else {

            // isSecondaryViewMeasured is true only for a non-zero measured height, which also
            // refreshes optionalHeight before setWicBackground reads it.
            if (isSecondaryViewMeasured()) {
                wicContactViewCustomizedA.clearViews();
                wicContactViewExpandedA.setVisibility(View.GONE);
                wicContactViewMinimizedA.setVisibility(View.GONE);
                wicContactViewCustomizedA.setVisibility(View.VISIBLE);
                if (primaryCView != null) {
                    wicContactViewExpandedA.spacer.removeAllViews();
                    wicContactViewMinimizedA.spacerLayout.removeAllViews();
                    // primaryCView is 30dp square in the customized and minimized views, and 20dp
                    // in the expanded view.
                    primaryCView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.dpToPx(30, wicContactViewCustomizedA.context), ViewUtil.dpToPx(30, wicContactViewCustomizedA.context)));
                    wicContactViewCustomizedA.extraLayout.addView(primaryCView);
                }
                // clearViews on the customized view runs first in this branch, before
                // secondaryCView is added to its imageLayout.
                wicContactViewCustomizedA.imageLayout.addView(secondaryCView);
                rootLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                rootLayout.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                setWicBackground(true);
            } else {

                // The spacer is emptied first, so primaryCView is not added twice when
                // setMinimized(false) is called again.
                wicContactViewExpandedA.spacer.removeAllViews();

                wicContactViewExpandedA.setVisibility(View.VISIBLE);
                wicContactViewCustomizedA.setVisibility(View.GONE);
                wicContactViewMinimizedA.setVisibility(View.GONE);
                if (primaryCView != null) {


                    wicContactViewMinimizedA.spacerLayout.removeAllViews();
                    wicContactViewCustomizedA.clearViews();
                    primaryCView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.dpToPx(20, wicContactViewExpandedA.context), ViewUtil.dpToPx(20, wicContactViewExpandedA.context)));
                    wicContactViewExpandedA.spacer.addView(primaryCView);

                }


                rootLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                rootLayout.getLayoutParams().width = wideWidth;
                setWicBackground(true);

            }

        }
        // Changing LayoutParams fields in place has no effect until a new layout pass is
        // requested.
        rootLayout.requestLayout();
    }

    /**
     * Find the number from CalldoradoApplication objects and resets the last returned pref for that number to null
     */
    public final void removeCachedNumber() {
        // Stores a null entry for phoneNumber and passes the same map back through setEntries. It
        // then resets the call session and the last search, so the next lookup for this number
        // starts fresh.
        NumberCache numberCache = CalldoradoApplication.getInstance(this.context).getNumberCache();
        numberCache.getEntries().put(this.phoneNumber, null);
        numberCache.setEntries(numberCache.getEntries());
        CallSession.getInstance(context).reset();
        CalldoradoApplication.getInstance(context).getClientConfig().resetLastSearch();
    }

    public DialogLayout getSmsLayout() {
        return smsDialogLayout;
    }

    /**
     * Local broadcast with no extras, sent on every send attempt and on the error path of sendSms.
     */
    private void sendSmsStatusBroadcast() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sms_status"));
    }

    /**
     * Runs at most once per controller, and only when the controller is not already closing: the
     * field is set to null before the broadcast, so later calls do nothing. The wait flag goes
     * back to 0, and ActionReceiver gets the MAKE_CALL action with shouldTriggerAcFromSms set.
     */
    final void startAfterCall() {
        sendSmsStatusBroadcast();

        final ClientConfig clientConfig = CalldoradoApplication.getInstance(this.context).getClientConfig();

        WICController controller = wicController;
        if (controller != null && !controller.isClosePending) {
            Logger.debug(TAG, "setWait(0) t5");
            wicController = null;
            clientConfig.setWait(0);

            Intent intent = new Intent(context, ActionReceiver.class);
            intent.setAction("com.calldorado.android.intent.MAKE_CALL");
            intent.putExtra("shouldTriggerAcFromSms", true);
            context.sendBroadcast(intent);
        }

    }

    /**
     * Converts the host's primary and secondary custom views into Views and gives each the number
     * and name. Without a secondary view, it shows a stored note when feature_config has type 1.
     * It ends by choosing the layout state from the optional-consent setting.
     */
    final void handleCustomFeatures() {
        CalldoradoCustomView customView = CalldoradoApplication.getInstance(context).getPrimaryCustomView();
        Logger.debug(TAG, "handleCustomWICfeatures: customViewButton = ".concat(String.valueOf(customView)));
        if (customView != null) {
            customView.setSnackBarContainer(null);
            customView.setCalldoradoContext(context);
            customView.setData("phone_number", phoneNumber);
            customView.setData("contact_name", callerName);
            primaryCView = ViewUtil.toView(customView);
        }
        Logger.debug(TAG,
                new StringBuilder("handleCustomWICfeatures: phoneNumber = ").append(phoneNumber).append(", callerName = ")
                        .append(callerName).toString());
        CalldoradoCustomView secondaryCustomView = CalldoradoApplication.getInstance(context).getSecondaryCustomView();
        if (secondaryCustomView != null) {
            secondaryCustomView.setSnackBarContainer(null);
            secondaryCustomView.setCalldoradoContext(context);
            secondaryCustomView.setData("phone_number", phoneNumber);
            secondaryCustomView.setData("contact_name", callerName);
            secondaryCView = ViewUtil.toView(secondaryCustomView);
        } else {
            // The note is built only when feature_config holds "type" equal to 1. The colors and
            // header text are read as strings and parsed with Color.parseColor.
            SharedPreferences featurePrefs = context.getSharedPreferences("feature_config", 0);
            if (featurePrefs.contains("type") && featurePrefs.getInt("type", 0) == 1) {
                String headerText = featurePrefs.getString("headerText", null);
                String mainBgColor = featurePrefs.getString("colorBgMain", null);
                String headerBgColor = featurePrefs.getString("colorBgHeader", null);
                String dividerColor = featurePrefs.getString("colorDivider", null);
                String textColor = featurePrefs.getString("colorText", null);
                String headerTextColor = featurePrefs.getString("colorHeaderText", null);
                try {
                    // When no header text color is stored, the header uses the body text color.
                    if (headerTextColor == null) {
                        headerTextColor = textColor;
                    }
                    Logger.debug(TAG,
                            new StringBuilder("addNoteFeatureLayout()   headerText=").append(headerText)
                                    .append(",  header_bg_color=").append(headerBgColor).append(",    main_bg_color=").append(mainBgColor)
                                    .append(",    text_color=").append(textColor).append(",     phone=").append(phoneNumber).toString());
                    // The note is looked up by phoneNumber first. When nothing is found, it is
                    // looked up again by the number with its country prefix removed by
                    // getCleanPhoneNo; errors in that second lookup are ignored.
                    String lastCallData = context.getSharedPreferences("cdoNoteFeature", 0).getString(phoneNumber, "");
                    Logger.debug(TAG, "#1 lastCallData = ".concat(String.valueOf(lastCallData)));
                    if (lastCallData == null || lastCallData.isEmpty()) {
                        try {
                            String cleanNumber = getCleanPhoneNo(phoneNumber);
                            Logger.debug(TAG, "clean no = ".concat(String.valueOf(cleanNumber)));
                            if (cleanNumber != null && !cleanNumber.isEmpty()) {
                                lastCallData = context.getSharedPreferences("cdoNoteFeature", 0).getString(cleanNumber, "");
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (lastCallData != null && !lastCallData.isEmpty()) {
                        Logger.debug(TAG, "Crating note layout");
                        // Stored notes are two fields split on ";;": the first is shown on the
                        // right of the row, the second as the note text. For example, "12:30;;Call
                        // back" gives {"12:30", "Call back"}. A value without ";;" makes
                        // noteParts[1] throw, and the outer catch only prints it.
                        String[] noteParts = lastCallData.split(";;");
                        if (noteParts[1] != null && !noteParts[1].isEmpty()) {
                            noteContainer.setVisibility(View.VISIBLE);
                            // With a note shown, the root grows from 180dp to 270dp, which leaves
                            // room for the 90dp note container.
                            mediumHeight = ViewUtil.dpToPx(270, context);
                            rootLayout.getLayoutParams().height = mediumHeight;
                            rootLayout.requestLayout();
                            LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(-1, ViewUtil.dpToPx(90, context));
                            noteContainer.setLayoutParams(noteParams);
                            LinearLayout noteLayout = new LinearLayout(context);
                            noteLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                            noteLayout.setOrientation(LinearLayout.VERTICAL);
                            // The 30dp header row is added only when the header color, header text
                            // and text color are all non-empty.
                            if (headerBgColor != null && !headerBgColor.isEmpty() && headerText != null && !headerText.isEmpty()
                                    && textColor != null && !textColor.isEmpty()) {
                                LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, ViewUtil.dpToPx(30, context));
                                headerParams.gravity = Gravity.CENTER;
                                LinearLayout headerLayout = new LinearLayout(context);
                                headerLayout.setLayoutParams(headerParams);
                                headerLayout.setGravity(Gravity.CENTER);
                                headerLayout.setOrientation(LinearLayout.VERTICAL);
                                // Color.parseColor throws IllegalArgumentException on an
                                // unparseable string. The outer catch then skips the rest of the
                                // note build.
                                headerLayout.setBackgroundColor(Color.parseColor(headerBgColor));
                                TextView headerTextView = new TextView(context);
                                headerTextView.setText(headerText);
                                headerTextView.setTextColor(Color.parseColor(headerTextColor));
                                headerTextView.setTextSize(1, XMLAttributes.getInstance(context).noteHeaderTextSize);
                                headerTextView.setTypeface(Typeface.create("sans-serif-condensed", 1));
                                headerTextView.setGravity(Gravity.CENTER);
                                headerLayout.addView(headerTextView);
                                noteLayout.addView(headerLayout);
                            }
                            // An optional 2dp divider line sits between the header and the note
                            // row.
                            if (dividerColor != null && !dividerColor.isEmpty()) {
                                View divider = new ImageView(context);
                                divider.setLayoutParams(new LinearLayout.LayoutParams(-1, ViewUtil.dpToPx(2, context)));
                                divider.setBackgroundColor(Color.parseColor(dividerColor));
                                noteLayout.addView(divider);
                            }
                            // The 58dp row needs both note parts plus the text and main background
                            // colors.
                            if (noteParts[0] != null && !noteParts[0].isEmpty() && noteParts[1] != null && !noteParts[1].isEmpty()
                                    && textColor != null && !textColor.isEmpty() && mainBgColor != null && !mainBgColor.isEmpty()) {
                                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, ViewUtil.dpToPx(58, context));
                                LinearLayout rowLayout = new LinearLayout(context);
                                rowLayout.setLayoutParams(rowParams);
                                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                rowLayout.setBackgroundColor(Color.parseColor(mainBgColor));
                                rowLayout.setPadding(ViewUtil.dpToPx(10, context), ViewUtil.dpToPx(5, context), ViewUtil.dpToPx(10, context), ViewUtil.dpToPx(5, context));
                                LinearLayout noteTextLayout = new LinearLayout(context);
                                // The text column has width 0 and weight 1, so it takes whatever
                                // width is left after the date column. It keeps a 20dp gap to the
                                // date, and long text is cut at three lines with an ellipsis.
                                ViewGroup.MarginLayoutParams noteTextParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                                noteTextParams.setMargins(0, 0, ViewUtil.dpToPx(20, context), 0);
                                noteTextLayout.setLayoutParams(noteTextParams);
                                TextView noteTextView = new TextView(context);
                                noteTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                                noteTextView.setText(noteParts[1]);
                                noteTextView.setTextSize(1, XMLAttributes.getInstance(context).noteTextSize);
                                noteTextView.setTypeface(Typeface.create("sans-serif-light", 0));
                                noteTextView.setTextColor(Color.parseColor(textColor));
                                noteTextView.setEllipsize(TextUtils.TruncateAt.END);
                                noteTextView.setSingleLine(false);
                                noteTextView.setMaxLines(3);
                                noteTextLayout.addView(noteTextView);
                                rowLayout.addView(noteTextLayout);
                                LinearLayout noteDateLayout = new LinearLayout(context);
                                noteDateLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.0F));
                                noteDateLayout.setGravity(Gravity.RIGHT);
                                TextView noteDateView = new TextView(context);
                                noteDateView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                                noteDateView.setText(noteParts[0]);
                                noteDateView.setTextSize(1, XMLAttributes.getInstance(context).noteTextSize);
                                noteDateView.setTypeface(Typeface.create("sans-serif-light", 0));
                                noteDateView.setTextColor(Color.parseColor(textColor));
                                noteDateLayout.addView(noteDateView);
                                rowLayout.addView(noteDateLayout);
                                noteLayout.addView(rowLayout);
                            }
                            noteContainer.addView(noteLayout);
                            noteContainer.invalidate();
                            // The note container is normally attached in the constructor already
                            if (noteContainer.getParent() == null) {
                                rootLayout.addView(noteContainer);
                            }
                            rootLayout.invalidate();
                        }
                    } else {
                        // Without a stored note, the container is hidden and the root returns to
                        // the 180dp height.
                        Logger.debug(TAG, "lastCallData either null or empty -removing note layout");
                        noteContainer.setVisibility(View.GONE);
                        mediumHeight = ViewUtil.dpToPx(180, context);
                        rootLayout.getLayoutParams().height = mediumHeight;
                        noteContainer.invalidate();
                        rootLayout.invalidate();
                        invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The constructor starts expanded; here the card switches to minimized when optional
        // consent is on.
        setMinimized(CalldoradoApplication.getInstance(context).getClientConfig().isOptionalConsent());
        invalidate();
    }

    @Override
    public void setCallerName(String callerNameAfterProcess) {
        callerName = callerNameAfterProcess;
        if (wicContactViewExpandedA != null) {
            wicContactViewExpandedA.setName(callerNameAfterProcess);
            wicContactViewExpandedA.setCallerImageAndInitial(callerNameAfterProcess);

            wicContactViewCustomizedA.setName(callerNameAfterProcess);
            wicContactViewCustomizedA.setCallerImageAndInitial(callerNameAfterProcess);
            wicContactViewMinimizedA.setCallerImageAndInitial(callerNameAfterProcess);
        }

        String phoneNumberAfterProcess = CalldoradoApplication.getInstance(this.context).getCallInfo().getPhoneNumber();
        phoneNumberAfterProcess = PhoneNumberHelper.normalizeNumber(phoneNumberAfterProcess);
        // A name equal to the normalized number means no real name is known, so phoneNumber is
        // left alone.
        if (!(phoneNumberAfterProcess.equals(callerNameAfterProcess) || this.manualNumberSet)) {
            this.phoneNumber = CalldoradoApplication.getInstance(this.context).getCallInfo().getPhoneNumber();
            this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    manualNumberSet = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        Logger.debug(TAG, "setCallerName " + callerNameAfterProcess);
    }


    @Override
    public String getCallerName() {
        return this.callerName;
    }

    @Override
    public void setSearch(Search search) {
        this.search = search;
        if (wicContactViewExpandedA == null) {
            return;
        }
        if (Search.hasContacts(search)) {
            // Only the first contact decides whether a caller image exists.
            boolean hasImage = search.contacts.get(0).hasImage;
            this.isSpam = search.isSpam();

            if (this.isSpam) {
                if (this.imageView != null) {
                    this.imageView.setVisibility(View.GONE);
                }

                if (this.quickActionView != null) {
                    this.quickActionView.showSpamState();
                    this.quickActionView.setBackgroundColor(XMLAttributes.getInstance(this.context).spamColor);
                }

                wicContactViewExpandedA.setName(LocalizedStrings.getInstance(context).spamCaller);
                wicContactViewExpandedA.setTextColors(true);

                wicContactViewCustomizedA.setName(LocalizedStrings.getInstance(context).spamCaller);
                wicContactViewCustomizedA.setTextColors(true);

                Logger.debug(TAG, "Image spam");

                // Loads a class and a no-argument method, both named by decode, and calls the
                // method on the context; its String result is stored as packageName. An exception
                // with a cause, such as an InvocationTargetException, is rethrown as that cause,
                // and any other throwable is rethrown unchanged.
                String packageName;
                try {
                    byte b = (byte) STRING_TABLE[38];
                    Class<?> cls = Class.forName(decode(b, (byte) (b + 1), (byte) STRING_TABLE[38]));
                    byte b1 = (byte) (STRING_TABLE[8] - 1);
                    byte b2 = (byte) STRING_TABLE[38];
                    packageName = (String) cls.getMethod(decode(b1, b2, (byte) (b2 + 1)), (Class<?>[]) null).invoke(this.context, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(e);
                }
                // The result of this check only affects logging.
                if (SpamImages.isAvailable(packageName)) {
                    Logger.debug(TAG, "Image spam in!");
                }
                // Redrawn so the background picks up the spam color now that isSpam is set.
                setWicBackground(true);
            }
            wicContactViewExpandedA.updateImage(isSpam, hasImage, search);
            if (wicContactViewCustomizedA != null) {
                wicContactViewCustomizedA.loadCallerImage(isSpam, search);
            }
            if (wicContactViewMinimizedA != null) {
                wicContactViewMinimizedA.updateCallerView(isSpam, search);
            }
        }
    }

    /**
     * @param callerPhoneNumberAfterProcess phone number of the caller
     * @param search                        search object used when the number is empty
     */
    @Override
    public final void setCallerNumber(String callerPhoneNumberAfterProcess, Search search) {
        phoneNumber = callerPhoneNumberAfterProcess;
        Logger.debug(TAG, "setCallerPhoneNumber " + callerPhoneNumberAfterProcess);

        // An empty number falls back first to the search's formatted phone and then to its raw
        // phone. In that case search must not be null.
        if (TextUtils.isEmpty(callerPhoneNumberAfterProcess)) {
            phoneNumber = search.getFormattedPhone();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = search.getPhone();
            }
        }
        Logger.debug(TAG, "setCallerPhoneNumber 2" + callerPhoneNumberAfterProcess);
        // The expanded and customized views are created together in the constructor, so checking
        // one covers both.
        if (wicContactViewExpandedA != null) {
            wicContactViewExpandedA.setPhone(phoneNumber);
            wicContactViewCustomizedA.setPhone(phoneNumber);
        }
    }

    /**
     * Hides the number of the expanded view when no number is known
     */
    @Override
    public final void refreshView() {
        WICContactViewExpandedA expandedView = wicContactViewExpandedA;
        Logger.debug(WICContactViewExpandedA.logTag, "setNoNumber()");
        if (TextUtils.isEmpty(expandedView.phone) && expandedView.clientConfig.hidesEmptyNumber()) {
            expandedView.setNumberVisible(false);
        }
    }

    @Override
    public void setCallerAddress(String callerAddressAfterProcess) {
        Logger.debug(TAG, "setCallerAddress " + callerAddressAfterProcess);
        if (wicContactViewExpandedA != null) {
            wicContactViewExpandedA.setAddress(callerAddressAfterProcess);
            wicContactViewCustomizedA.setAddress(callerAddressAfterProcess);
        }
        handleCustomFeatures();
    }

    /**
     * Sends smsBody to the call-info number and then starts the after-call flow. Permission
     * results 1 and 2 skip the send, and the log treats them as a refusal. A missing number or
     * body, or a SIM state from 0 to 4, shows a long toast and restarts the card instead.
     */
    public final void sendSms(final int permissionResult) {
        String number = CalldoradoApplication.getInstance(context).getCallInfo().getPhoneNumber();
        phoneNumber = number;
        if (permissionResult != 1 && permissionResult != 2) {
            String str;
            // The error string is chosen first. An empty string means the send can go ahead.
            if (number == null || number.length() <= 0 || smsBody == null || smsBody.length() <= 0) {
                str = "MISSING PHONE NUMBER OR MESSAGE";
            } else {
                int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
                // States 0 to 4 are the TelephonyManager unknown, absent, PIN, PUK and
                // network-locked states. Any other state, such as ready (5), maps to "" and lets
                // the send go ahead.
                switch (simState) {
                    case 0:
                        str = "SIM_STATE_UNKNOWN";
                        break;
                    case 1:
                        str = "SIM_STATE_ABSENT";
                        break;
                    case 2:
                        str = "SIM_STATE_PIN_REQUIRED";
                        break;
                    case 3:
                        str = "SIM_STATE_PUK_REQUIRED";
                        break;
                    case 4:
                        str = "SIM_STATE_NETWORK_LOCKED";
                        break;
                    default:
                        str = "";
                        break;
                }
            }
            // On error, the sms_status broadcast still goes out. After the toast, a restart_wic
            // broadcast is posted to the main looper 3.5 seconds later, and startAfterCall is not
            // reached.
            if (!str.equals("")) {
                Logger.debug(TAG, "We could not send a sms due to error: ".concat(str));
                sendSmsStatusBroadcast();
                if (context != null && !str.isEmpty()) {
                    String message = "Failed to send SMS. Error: ".concat(str);
                    Toast.makeText(context, message, 1).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartWic();
                        }
                    }, 3500L);
                }
                return;
            }
            // divideMessage splits the body into SMS-sized parts for one multipart send. Without
            // the permission nothing is sent, but the after-call still starts.
            if (smsPermitted || PermissionUtil.hasPermission(context, Manifest.permission.SEND_SMS)) {
                SmsManager smsManager = SmsManager.getDefault();
                ArrayList<String> divideMessage = smsManager.divideMessage(smsBody);
                smsManager.sendMultipartTextMessage(phoneNumber, null, divideMessage, null, null);
            }
            Logger.debug(TAG, "Creating aftercall");
            startAfterCall();
            return;
        }
        Logger.debug(TAG, "User turned down sms permission. We do noting but create an Aftercall");
        startAfterCall();
    }

    /**
     * Strips a leading country code from a number, after removing spaces. For example, "+45 1234
     * 5678" with 45 in CountryCodes gives "12345678", and "00451234" gives "1234". A number
     * without a +, 00 or ( prefix comes back unchanged; null, one-character input or no matching
     * code gives null.
     */
    private static String getCleanPhoneNo(String str) {
        Logger.debug(TAG, "getCleanPhoneNo()   phone = " + str);
        if (str == null || str.length() <= 1) {
            return null;
        }
        str = str.replace(" ", "");
        // The length above 1 guaranteed by the check before means substring(0, 2) cannot throw
        // here.
        if (str.charAt(0) != '+' && !str.substring(0, 2).equals("00") && str.charAt(0) != '(') {
            return str;
        }
        // The first entry in the map's iteration order that matches wins, so shorter codes that
        // form a prefix of longer ones can match first.
        for (Map.Entry<String, Integer> entry : new CountryCodes().codes.entrySet()) {
            String num = String.valueOf(entry.getValue());
            if (num != null && str.charAt(0) == '+' && str.length() > num.length() && str.substring(1, num.length() + 1).equals(num)) {
                return str.substring(num.length() + 1);
            }
            if (num != null && str.substring(0, 2).equals("00") && str.length() > num.length() + 1 && str.substring(2, num.length() + 2).equals(num)) {
                return str.substring(num.length() + 2);
            }
            // For a bracketed prefix, the code only has to appear somewhere before the ")". For
            // example, "(45)1234" returns "1234" for code 45 and also for code 4.
            if (str.charAt(0) == '(' && str.contains(")") && str.length() > str.indexOf(')') && str.substring(0, str.indexOf(')')).contains(num)) {
                return str.substring(str.indexOf(')') + 1);
            }
        }
        return null;
    }

    /**
     * Measures the secondary custom view and stores its height.
     *
     * @return true if the secondary view has a height besides zero.
     */
    public final boolean isSecondaryViewMeasured() {
        if (secondaryCView != null) {
            try {
                secondaryCView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                optionalHeight = this.secondaryCView.getMeasuredHeight() + ViewUtil.dpToPx(4, context);

                if (secondaryCView.getMeasuredHeight() != 0) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Dims the card while it is being dragged or dismissed: the root background to alpha 100 of
     * 255, and every contact and custom view to 0.4. fadeIn restores both.
     */
    public final void fadeOut() {
        rootLayout.getBackground().setAlpha(100);
        wicContactViewExpandedA.setAlpha(0.4f);
        wicContactViewCustomizedA.setAlpha(0.4f);
        wicContactViewMinimizedA.setAlpha(0.4f);
        if (primaryCView != null) {
            primaryCView.setAlpha(0.4f);
        }
        if (secondaryCView != null) {
            secondaryCView.setAlpha(0.4f);
        }

    }

    public final void fadeIn() {
        rootLayout.getBackground().setAlpha(255);
        wicContactViewExpandedA.setAlpha(1);
        wicContactViewCustomizedA.setAlpha(1);
        wicContactViewMinimizedA.setAlpha(1);
        if (primaryCView != null) {
            primaryCView.setAlpha(1);
        }
        if (secondaryCView != null) {
            secondaryCView.setAlpha(1);
        }

    }

    /**
     * Makes the WIC window focusable again.
     */
    private void handleCustomSearch() {
        Logger.debug(TAG, "handleCustomSearch");
        WICController controller = CalldoradoApplication.getInstance(context).getWicController();
        controller.layoutParams.flags &= ~8;
        if (controller.containerLayout != null) {
            controller.windowManager.updateViewLayout(controller.containerLayout, controller.layoutParams);
        }
    }

    private void showSmsDialog() {
        // Sets the wait flag to -1 while the dialog is up. On dismissal or a tap outside, the
        // dialog is removed and the card restarted. On send, the text is kept and either sent or a
        // permission request started.
        smsWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ClientConfig clientConfig = CalldoradoApplication.getInstance(context.getApplicationContext()).getClientConfig();
        Logger.debug(TAG, "setWait(1) t2");
        clientConfig.setWait(-1);

        // Full-screen overlay window using the overlay type from ViewUtil and a fixed flag set.
        // Format -2 is PixelFormat.TRANSPARENT.
        smsDialogLayoutParams = new WindowManager.LayoutParams(-1, -1, ViewUtil.getOverlayType(), 4980768, -2);
        smsDialogLayoutParams.gravity = Gravity.CENTER;

        // The dialog is built once and reused. The isSecondaryViewMeasured value it is given is
        // taken only at creation time.
        if (smsDialogLayout == null) {
            smsDialogLayout = new DialogLayout(context, isSecondaryViewMeasured(), new CustomSmsCallback() {
                @Override
                public void onDismiss() {
                    removeSmsDialog();
                    restartWic();
                }

                @Override
                public void onSmsSent(String message) {
                    smsBody = message;
                    removeSmsDialog();
                    if (PermissionUtil.hasPermission(context, Manifest.permission.SEND_SMS)) {
                        sendSms(0);
                    } else {
                        requestSmsPermission();
                    }
                }
            });
            smsDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSmsDialog();
                    restartWic();
                }
            });
            // A newly attached dialog clears retryPending.
            smsDialogLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    retryPending = false;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }

        // A dialog that is still attached is removed first, so the addView below does not fail on
        // a view that already has a parent.
        try {
            if (smsWindowManager != null && smsDialogLayout != null && smsDialogLayout.getParent() != null) {
                smsWindowManager.removeView(smsDialogLayout);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(TAG, "Adding reminderLayout to reminderWm", e);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Adding reminderLayout to reminderWm", e);
        }

        try {
            // Without overlay permission the dialog is never added, so nothing appears even though
            // the card was hidden by the caller.
            if (ViewUtil.canDrawOverlays(context)) {
                smsWindowManager.addView(smsDialogLayout, smsDialogLayoutParams);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(TAG, "reminderLayout already added to reminderWm", e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(TAG, "IllegalArgumentException. e = ", e);
        }
    }

    /**
     * Same remove-then-add pattern as the SMS dialog, but with a different flag set and no
     * overlay-permission check. Both of its callbacks only remove the dialog.
     */
    private void showReminderDialog() {
        dialogWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dialogLayoutParams = new WindowManager.LayoutParams(-1, -1, ViewUtil.getOverlayType(), 4980776, -2);
        dialogLayoutParams.gravity = Gravity.CENTER;
        if (dialogLayout == null) {
            dialogLayout = new DialogLayout(context, new CustomSmsCallback() {
                @Override
                public void onDismiss() {
                    removeReminderDialog();
                }

                @Override
                public void onSmsSent(String message) {
                    removeReminderDialog();
                }
            });
            dialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeReminderDialog();
                }
            });
        }
        try {
            if (dialogLayout.getParent() != null) {
                dialogWindowManager.removeView(dialogLayout);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(TAG, "Adding reminderLayout to reminderWm", e);
        }
        try {
            dialogWindowManager.addView(dialogLayout, dialogLayoutParams);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(TAG, "reminderLayout already added to reminderWm", e);
        }
    }

    /**
     * Removing a view that is not attached throws IllegalArgumentException, so repeated dismissals
     * only print a stack trace.
     */
    private void removeSmsDialog() {
        try {
            if (smsWindowManager != null && smsDialogLayout != null) {
                smsWindowManager.removeView(smsDialogLayout);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void showCustomSmsDialog() {
        customSmsWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Format -3 is PixelFormat.TRANSLUCENT. The callbacks follow the SMS dialog: dismissal
        // restarts the card, and a send stores the text and then sends or requests permission.
        customSmsLayoutParams = new WindowManager.LayoutParams(-1, -1, ViewUtil.getOverlayType(), 4980768, -3);
        customSmsLayoutParams.gravity = Gravity.CENTER;
        if (wicCustomSmsDialog == null) {
            wicCustomSmsDialog = new WICCustomSmsDialog(context, new CustomSmsCallback() {
                @Override
                public void onDismiss() {
                    removeCustomSmsDialog();
                    restartWic();
                }

                @Override
                public void onSmsSent(String message) {
                    smsBody = message;
                    removeCustomSmsDialog();
                    if (PermissionUtil.hasPermission(context, Manifest.permission.SEND_SMS)) {
                        sendSms(0);
                    } else {
                        requestSmsPermission();
                    }
                }
            });
        }
        try {
            if (customSmsWindowManager != null && wicCustomSmsDialog != null && wicCustomSmsDialog.getParent() != null) {
                customSmsWindowManager.removeView(wicCustomSmsDialog);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(TAG, "Adding reminderLayout to reminderWm", e);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Adding reminderLayout to reminderWm", e);
        }
        try {
            customSmsWindowManager.addView(wicCustomSmsDialog, customSmsLayoutParams);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.error(TAG, "reminderLayout already added to reminderWm", e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.error(TAG, "IllegalArgumentException. e = ", e);
        }
    }

    /**
     * Starts PermissionCheckActivity asking only for SEND_SMS, with an empty custom list and a
     * copy of the list as the ask-again list. handleSms marks the request as coming from the SMS
     * flow.
     */
    private void requestSmsPermission() {
        ArrayList<String> permissions = new ArrayList<>();
        ArrayList<String> customPermissions = new ArrayList<>();
        permissions.add(Manifest.permission.SEND_SMS);
        ArrayList<?> askAgainPermissions = (ArrayList<?>) permissions.clone();
        Intent intent = new Intent(context, PermissionCheckActivity.class);
        intent.addFlags(268435456);
        intent.addFlags(1073741824);
        intent.addFlags(4);
        intent.addFlags(8388608);
        intent.putExtra("requestPermissionActivity", false);
        String callerPackageName;
        // Same reflective lookup as in setSearch. Its String result goes into the intent as
        // callerPackageName.
        try {
            byte b = (byte) STRING_TABLE[38];
            Class<?> cls = Class.forName(decode(b, (byte) (b + 1), (byte) STRING_TABLE[38]));
            byte b1 = (byte) (STRING_TABLE[8] - 1);
            byte b2 = (byte) STRING_TABLE[38];
            callerPackageName = (String) cls.getMethod(decode(b1, b2, (byte) (b2 + 1)), (Class<?>[]) null).invoke(context, (Object[]) null);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(e);
        }
        intent.putExtra("callerPackageName", callerPackageName);
        intent.putExtra("calldoradoPermissions", permissions);
        intent.putExtra("customPermissions", customPermissions);
        intent.putExtra("askAgainPermissionList", askAgainPermissions);
        intent.putExtra("fromSearch", false);
        intent.putExtra("handleSms", true);
        intent.putExtra("from", TAG);
        context.startActivity(intent);
        Logger.debug(TAG, "after creating permission activity");
    }

    /**
     * The card restarts through a local broadcast handled elsewhere.
     */
    private void restartWic() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("restart_wic"));
    }

    private void removeCustomSmsDialog() {
        try {
            if (customSmsWindowManager != null && wicCustomSmsDialog != null) {
                customSmsWindowManager.removeView(wicCustomSmsDialog);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void removeReminderDialog() {
        try {
            if (dialogWindowManager != null && dialogLayout != null) {
                dialogWindowManager.removeView(dialogLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the card. It cancels any running animation on each view's outer layout before starting
     * a new one, widens the root to wideWidth with wrapped height, and shows the SMS and mute
     * buttons according to isMissed. It also resets both name views to one bold, left-aligned,
     * ellipsized line.
     */
    private void animateWicOpen() {
        if (imageView != null && !isSpam) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (!isSpam) {
            Logger.debug(TAG, "animatewic(). Wic open. not spam");
        } else {
            Logger.debug(TAG, "animateWic(). Wic open. spam");
        }
        // Cancelling first keeps an earlier animation from running over the one started below.
        ViewCompat.animate(wicContactViewExpandedA.getOuterLl()).cancel();
        ViewCompat.animate(wicContactViewCustomizedA.getOuterLl()).cancel();
        ViewCompat.animate(wicContactViewMinimizedA.getOuterLl()).cancel();
        rootLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        rootLayout.getLayoutParams().width = wideWidth;
        rootLayout.requestLayout();
        wicContactViewExpandedA.setTextColors(isSpam);
        wicContactViewExpandedA.setWicContactView(true);
        wicContactViewExpandedA.setWicSMSVisibility(isMissed);
        wicContactViewExpandedA.setWicMuteButtonVisibility(isMissed);
        wicContactViewCustomizedA.setTextColors(isSpam);
        wicContactViewCustomizedA.setWicContactView(true);
        wicContactViewCustomizedA.setWicSMSVisibility(isMissed);
        wicContactViewCustomizedA.setWicMuteButtonVisibility(isMissed);
        wicContactViewMinimizedA.setWicContactView(true);
        wicContactViewMinimizedA.setWicSMSVisibility(isMissed);
        wicContactViewMinimizedA.setWicMuteButtonVisibility(isMissed);
        WicAnimator.animate(wicContactViewExpandedA.getOuterLl());
        WicAnimator.animate(wicContactViewCustomizedA.getOuterLl());
        WicAnimator.animate(wicContactViewMinimizedA.getOuterLl());
        if (quickActionView != null) {
            quickActionView.setVisibility(View.VISIBLE);
        }
        LinearLayout.LayoutParams expandedNameParams = new LinearLayout.LayoutParams(-1, -2);
        wicContactViewExpandedA.nameTv.setMaxLines(1);
        wicContactViewExpandedA.nameTv.setEllipsize(TextUtils.TruncateAt.END);
        // The expanded name uses 16dp text and the customized name 14dp; unit 1 is dip.
        wicContactViewExpandedA.nameTv.setTextSize(1, 16.0F);
        wicContactViewExpandedA.nameTv.setTypeface(Typeface.create("sans-serif-condensed", 1));
        wicContactViewExpandedA.nameTv.setGravity(Gravity.LEFT);
        wicContactViewExpandedA.nameTv.setLayoutParams(expandedNameParams);
        wicContactViewExpandedA.nameTv.invalidate();
        LinearLayout.LayoutParams customizedNameParams = new LinearLayout.LayoutParams(-1, -2);
        wicContactViewCustomizedA.nameView.setMaxLines(1);
        wicContactViewCustomizedA.nameView.setEllipsize(TextUtils.TruncateAt.END);
        wicContactViewCustomizedA.nameView.setTextSize(1, 14.0F);
        wicContactViewCustomizedA.nameView.setTypeface(Typeface.create("sans-serif-condensed", 1));
        wicContactViewCustomizedA.nameView.setGravity(Gravity.LEFT);
        wicContactViewCustomizedA.nameView.setLayoutParams(customizedNameParams);
        wicContactViewCustomizedA.nameView.invalidate();
    }

    /**
     * Decodes a string from STRING_TABLE.
     */
    static String decode(int i, byte b, int i2) {
        int value = i2 * 6 + 97;
        byte[] table = STRING_TABLE;
        int index = 25 - b * 22;
        int length = 23 - i * 9;
        byte[] bArr = new byte[length];
        int pos = 0;
        if (table == null) {
            value = index + value - 8;
        }
        while (true) {
            int next = pos + 1;
            bArr[pos] = (byte) value;
            if (next == length) {
                // The two-argument String constructor with hibyte 0 turns each byte into a char
                // whose high byte is 0.
                return new String(bArr, 0);
            }
            index++;
            byte delta = table[index];
            pos = next;
            value = value + delta - 8;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Callback of the SMS and reminder dialogs: onDismiss for closing without sending, and
     * onSmsSent with the text the user typed.
     */
    public interface CustomSmsCallback {
        void onDismiss();

        void onSmsSent(String message);
    }
}
