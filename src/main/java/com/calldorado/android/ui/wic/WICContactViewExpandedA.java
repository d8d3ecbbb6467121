/*
 * Builds a caller card in code: a 72dp circular image on the left and a vertical column with name,
 * number, an optional address and a row of SMS and mute icon buttons. When no number is known and
 * the client config enables search, the constructor calls handleWicSearch, which turns the column
 * into a search form with a phone-number field and a hidden progress bar. handleSearch sends the
 * typed number through ManualSearchHelper, switches between field and spinner on the main thread,
 * and opens CallerIdActivity whether the search succeeds or fails. Callers then update content
 * with setName, setPhone and setAddress, and switch between the open and collapsed looks with
 * setWicContactView, which also rebuilds the corner logo. Every method after the constructor uses
 * the views it created, and searchEditText and progressBar exist only after handleWicSearch has
 * built them.
 */
package com.calldorado.android.ui.wic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.ManualSearchHelper;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.QuickActionView;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.PermissionUtils;
import localization.LocalizedStrings;

public class WICContactViewExpandedA extends RelativeLayout {

    /**
     * Tag passed to every Logger call in this class.
     */
    static final String logTag = WICContactViewExpandedA.class.getSimpleName();
    Context context;
    ClientConfig clientConfig;
    TextView nameTv;
    LinearLayout spacer;
    private LinearLayout outerLl;
    private LinearLayout.LayoutParams imageLayoutParams;
    private CalldoradoCircleImageViewHelper imageHelper;
    private CircleImageView logoIv;
    private LinearLayout contentLl;
    private LinearLayout nameRow;
    private LinearLayout actionRow;
    private SvgFontView muteButton;
    private SvgFontView smsButton;

    private TextView phoneTv;
    private TextView addressTv;
    /**
     * Read from the call info in the constructor and replaced by setPhone; an empty value is what
     * starts search mode at construction.
     */
    String phone;
    private String name;
    private String address;
    /**
     * Both flags are set to false in the constructor and are what updateImage and setTextColors
     * receive there; setCallerImageAndInitial reuses isSpam later.
     */
    private boolean isBusiness;
    private boolean isSpam;
    private Search search;
    private QuickActionView.QuickActionListener quickActionListener;
    private EditText searchEditText;
    private ProgressBar progressBar;
    /**
     * Holds the small logo overlay; setLogoIvDimens removes the previous one before adding a new
     * one, so at most one is attached.
     */
    private LinearLayout logoContainer;


    public WICContactViewExpandedA(Context c,
                                   String name,
                                   Search search,
                                   QuickActionView.QuickActionListener quickActionListener) {
        super(c);
        context = c;
        clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        // The number is read once here; later changes arrive only through setPhone.
        phone = CalldoradoApplication.getInstance(context).getCallInfo().getPhoneNumber();
        this.name = name;
        this.search = search;
        this.address = null;
        isSpam = false;
        isBusiness = false;

        this.quickActionListener = quickActionListener;

        ViewGroup.LayoutParams rlLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(rlLp);

        outerLl = new LinearLayout(context);
        outerLl.setOrientation(LinearLayout.HORIZONTAL);
        // These params center the horizontal row vertically and pin it to the left of this
        // RelativeLayout; they are applied when outerLl is added at the end of the constructor.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        outerLl.setGravity(Gravity.CENTER_VERTICAL);

        // define the base layout

        int imageSize = AnalyticsTracker.dpToPx(72, context);

        imageLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        contentLl = new LinearLayout(context);
        contentLl.setOrientation(LinearLayout.VERTICAL);
        int startVal = AnalyticsTracker.dpToPx(10, context);
        contentLl.setPadding(startVal, 0, startVal, 0);

        imageHelper = new CalldoradoCircleImageViewHelper(context);
        logoIv = imageHelper.imageView;
        // nameTv is still null here, so the centerWicText call inside updateImage skips its layout
        // changes; the text views only get its left-aligned params on a later updateImage or
        // setWicContactView call.
        updateImage(this.isSpam, this.isBusiness, this.search);


        outerLl.addView(logoIv, imageLayoutParams);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        nameRow = new LinearLayout(context);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        nameTv = new TextView(context);
        nameTv.setMaxLines(1);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));


        Logger.debug(logTag, "setting wic name. name = " + this.name);
        nameTv.setText(this.name);
        nameTv.setGravity(Gravity.CENTER_HORIZONTAL);
        nameTv.setLayoutParams(wrapParams);
        nameRow.addView(nameTv);
        contentLl.addView(nameRow);


        phoneTv = new TextView(context);
        phoneTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        phoneTv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        phoneTv.setMaxLines(1);
        phoneTv.setEllipsize(TextUtils.TruncateAt.END);
        phoneTv.setText(phone);
        phoneTv.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneTv.setLayoutParams(lineParams);
        contentLl.addView(phoneTv, lineParams);

        addressTv = new TextView(context);
        addressTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        addressTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        addressTv.setMaxLines(1);
        addressTv.setEllipsize(TextUtils.TruncateAt.END);
        Logger.debug(logTag, "Setting country: " + address);
        // address is always null at this point, so the line starts empty and stays GONE until
        // setAddress supplies text.
        addressTv.setText(address);
        addressTv.setGravity(Gravity.CENTER_HORIZONTAL);
        addressTv.setLayoutParams(lineParams);
        contentLl.addView(addressTv);

        addressTv.setVisibility(View.GONE);
        // Rejects null, the empty string and the literal text "null" in any case, so "NULL" or
        // "Null" also keep the line hidden.
        if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null")) {
            addressTv.setVisibility(View.VISIBLE);
        }
        // Holds 4dp converted to pixels, the shared padding unit for the action row, both buttons
        // and the spacer.
        int tenDp = AnalyticsTracker.dpToPx(4, context);
        LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        // Gives the row a left margin of -4dp, rounded up with ceil: at density 2.0 that is -8px,
        // at 2.625 it is -10.5 and becomes -10px. The row's 4dp left padding set below moves its
        // content back toward the column edge.
        actionRowParams.setMargins(context != null
                ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                -4, context.getResources().getDisplayMetrics())) : 0, 0, 0, 0);

        actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        // Each button gets weight 1 from getActionLp, so up to three weighted slots share the
        // width; the spacer is added without weight.
        actionRow.setWeightSum(3f);
        actionRow.setLayoutParams(actionRowParams);
        actionRow.setPadding(tenDp,0,0,0);

        // Both buttons start hidden; setWicSMSVisibility and setWicMuteButtonVisibility reveal
        // them later.
        muteButton = new SvgFontView(context, "\uE902");
        muteButton.setVisibility(View.GONE);
        muteButton.setSize(20);
        muteButton.setPadding(tenDp, tenDp, tenDp, 0);
        AnalyticsTracker.setActionButtonStyle(context, muteButton);
        // Clicks go straight to the listener given to the constructor; this view adds no state of
        // its own.
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickActionListener.onMuteClick();
            }
        });
        smsButton = new SvgFontView(context, "\uE906");
        smsButton.setVisibility(View.GONE);
        smsButton.setSize(20);
        smsButton.setPadding(tenDp, tenDp, tenDp, 0);
        AnalyticsTracker.setActionButtonStyle(context, smsButton);
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quickActionListener.onSmsClick();
            }
        });

        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spacer = new LinearLayout(context);
        spacer.setPadding(tenDp, tenDp, tenDp, 0);
        spacer.setGravity(Gravity.CENTER_HORIZONTAL);
        spacer.setLayoutParams(spacerParams);

        // The SMS button is attached only when a number is known and SEND_SMS is granted;
        // otherwise it never joins the row, so later visibility changes on it show nothing.
        if(!TextUtils.isEmpty(phone) && AnalyticsTracker.hasPermission(context, Manifest.permission.SEND_SMS))
            actionRow.addView(smsButton, getActionLp());
        actionRow.addView(muteButton, getActionLp());
        actionRow.addView(spacer);
        contentLl.addView(actionRow);

        // Starts with the non-spam colors because isSpam is false at this point.
        setTextColors(this.isSpam);

        outerLl.addView(contentLl, contentLp);


        addView(outerLl, lp);






        Logger.debug(logTag, "setViews: "+phone);
        // Search mode starts only when no number was read from the call info and the client config
        // enables it; the call passes true to mark it as the first request.
        if (TextUtils.isEmpty(phone) && clientConfig.isWicSearchEnabled()) {
            handleWicSearch(true);
        }
    }

    /**
     * On Android 9 (API 28) and later, the first request returns without changes when
     * READ_CALL_LOG is granted. Otherwise it hides the action row and address, shows the localized
     * search title and subtitle, and appends a progress bar and a phone-number field to the
     * column. Each call appends a new pair and points the fields at the newest ones.
     */
    final void handleWicSearch(boolean isFirstIntent) {
        Logger.debug(logTag, "handleWicSearch()" + "  " + "isFirstIntent: " + isFirstIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isFirstIntent && PermissionUtils.isPermissionGranted(context,
                Manifest.permission.READ_CALL_LOG)) {
            return;
        }
        Logger.debug(logTag, "handleWicSearch() changing UI");

        // The action row and address are hidden so the column shows only the title, subtitle and
        // search field.
        actionRow.setVisibility(View.GONE);
        addressTv.setVisibility(View.GONE);

        phoneTv.setVisibility(View.VISIBLE);
        phoneTv.setText(LocalizedStrings.getInstance(context).wicSearchSubtitle);
        nameTv.setVisibility(View.VISIBLE);
        nameTv.setText(LocalizedStrings.getInstance(context).wicSearchTitle);

        LinearLayout.MarginLayoutParams met = new LinearLayout.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        met.topMargin = AnalyticsTracker.convertDpToPx(context, 6);
        met.bottomMargin = AnalyticsTracker.convertDpToPx(context, 2);
        searchEditText = new EditText(context);
        searchEditText.setHint(LocalizedStrings.getInstance(context).wicSearchHint);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setMinHeight(0);
        searchEditText.setMinimumHeight(0);
        searchEditText.setMinimumWidth(0);
        searchEditText.setMinWidth(0);
        // TYPE_CLASS_PHONE brings up a dial-pad style keyboard for entering a number.
        searchEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        searchEditText.setHorizontallyScrolling(true);

        searchEditText.setPadding(AnalyticsTracker.convertDpToPx(context, 6),
                AnalyticsTracker.convertDpToPx(context, 4), AnalyticsTracker.convertDpToPx(context, 4), AnalyticsTracker.convertDpToPx(context, 4));
        // The search icon is drawn at the right end; the touch listener below treats the last 32dp
        // of the field as its tap area.
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cdo_ic_wic_search, 0);
        searchEditText.setBackground(getResources().getDrawable(R.drawable.cdo_round_et_background));
        searchEditText.setLayoutParams(met);
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // On a locked screen with an empty field the listener reports one search
                        // click on release and leaves the touch to the EditText, so the search
                        // icon check below is skipped.
                        if (AnalyticsTracker.isScreenLocked(context) && TextUtils
                                .isEmpty(searchEditText.getText().toString())) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                quickActionListener.onSearchClick();
                            }
                            return false;
                        }
                        // A tap on the search icon at the right edge starts the search
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // With a field 600px wide at density 2.0, the zone is 64px, so a
                            // release at x >= 536 starts the search. Returning true consumes that
                            // release so the EditText does not handle it as well.
                            if (motionEvent.getX() >= (searchEditText.getWidth() - AnalyticsTracker
                                    .convertDpToPx
                                            (context,
                                                    32))) {
                                handleSearch(searchEditText.getText().toString());
                                return true;
                            }
                        }
                        return false;
                    }
                });
        // Only IME_ACTION_DONE starts a search; returning false leaves the action to the default
        // editor handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handleSearch(searchEditText.getText().toString());
                }
                return false;
            }
        });

        progressBar = new ProgressBar(context);

        // Makes a 10dp square spinner, rounded up with ceil, with each side falling back to 0 when
        // context is null.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                context != null
                        ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, context.getResources().getDisplayMetrics())) : 0,
                context != null
                        ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, context.getResources().getDisplayMetrics())) : 0);

        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);
        progressBar.setVisibility(View.GONE);

        // Added before the field, so the spinner that replaces the field during a search sits at
        // the same spot at the end of the column.
        contentLl.addView(progressBar);
        contentLl.addView(searchEditText);

    }

    /**
     * Posting to the main looper runs the view changes on the UI thread, whatever thread the
     * search callback arrives on.
     */
    private void setViewStateForSearch(boolean isSearching) {
        Logger.debug(logTag, "setViewStateForSearch()");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showSearchProgress(isSearching));
    }

    /**
     * Searching disables and hides the field and shows the spinner; not searching reverses both.
     */
    private void showSearchProgress(boolean isSearching) {
        if (isSearching) {
            searchEditText.setEnabled(false);
            searchEditText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            searchEditText.setEnabled(true);
            searchEditText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized on this view, so two searches cannot start at the same time. Empty input
     * returns before any logging or search. A ringing call logs a during-ring event, and any other
     * call state counts as during a call. The callbacks then drive the spinner, dismissal and
     * navigation.
     */
    public final synchronized void handleSearch(String stripe) {
        Logger.debug(logTag, "handleSearch: #2");
        if (stripe.isEmpty()) {
            return;
        }
        if (CalldoradoApplication.getInstance(context).getCallInfo().getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            StatsReceiver.logWicEvent(context, "wic_a_search_during_ring");

        } else {
            StatsReceiver.logWicEvent(context, "wic_a_search_during_call");

        }
        // The raw typed text is wrapped as entered; no trimming or formatting happens here.
        CDOPhoneNumber cdoPhoneNumber = new CDOPhoneNumber(stripe);
        ManualSearchHelper.search(context, cdoPhoneNumber, new CDOSearchProcessListener() {

            @Override
            public void onSearchSent() {
                Logger.info(logTag, "onSearchSent()");
                // Called once the request is out: swaps the field for the spinner.
                setViewStateForSearch(true);
            }

            @Override
            public void onSearchSuccess() {
                Logger.info(logTag, "onSearchSuccess()");
                // Success and failure take the same steps: restore the field, dismiss the overlay
                // when the screen is locked, then open CallerIdActivity flagged as a manual search
                // from this view.
                setViewStateForSearch(false);
                if (AnalyticsTracker.isScreenLocked(context)) {
                    CalldoradoApplication.getInstance(context).getWicManager().dismiss(true, "WICContactViewExpandedA");
                }
                Intent i = new Intent(context, CallerIdActivity.class);
                // NEW_TASK is needed to start an activity from a non-activity context; together
                // with CLEAR_TASK it clears the existing task before the screen opens.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                i.putExtra("searchFromWic", true);
                i.putExtra("manualSearch", true);

                context.startActivity(i);

            }

            @Override
            public void onSearchFailed(String error) {
                Logger.info(logTag, "onSearchFailed() " + error);
                // On failure the spinner is replaced by the field again, and the same result
                // screen opens as on success.
                setViewStateForSearch(false);
                if (AnalyticsTracker.isScreenLocked(context)) {
                    CalldoradoApplication.getInstance(context).getWicManager().dismiss(true, "WICContactViewExpandedA");
                }
                Intent i = new Intent(context, CallerIdActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                i.putExtra("searchFromWic", true);
                i.putExtra("manualSearch", true);

                context.startActivity(i);

            }
        }, true);
    }

    /**
     * Applies one color from the color provider, picked by the flag, to all three text lines and
     * both icon buttons.
     */
    public final void setTextColors(boolean isSpamOrBlockingEnabled) {

        nameTv.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getTextColor(isSpamOrBlockingEnabled));
        phoneTv.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getTextColor(isSpamOrBlockingEnabled));
        addressTv.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getTextColor(isSpamOrBlockingEnabled));
        muteButton.setColor(CalldoradoApplication.getInstance(context).getColorProvider().getTextColor(isSpamOrBlockingEnabled));
        smsButton.setColor(CalldoradoApplication.getInstance(context).getColorProvider().getTextColor(isSpamOrBlockingEnabled));
    }

    /**
     * Redraws the circular image from the isSpam flag and search result through the image helper,
     * then reapplies the text layout through centerWicText.
     */
    public final void updateImage(boolean isSpam, boolean isBusiness, Search search) {
        Logger.debug(logTag, "Image isSpam:" + isSpam + ", isBusiness:" + isBusiness);


        imageHelper.setView(isSpam, search, 0);
        centerWicText();
    }

    /**
     * Null or empty names are ignored, so the current text stays.
     */
    public void setName(String name) {
        Logger.debug(logTag, "setName: " + name);
        if (nameTv != null && !TextUtils.isEmpty(name)) {
            nameTv.setText(name);
        }
    }

    /**
     * The number is stored even when empty. A non-empty number hides any search field and shows
     * the number. An empty one resets name and number to the search title and subtitle but does
     * not rebuild the search field.
     */
    public void setPhone(String phone) {
        Logger.debug(logTag, "setPhone: " + phone);
        this.phone = phone;
        if (phoneTv != null && !TextUtils.isEmpty(phone)) {
            if (searchEditText != null) {
                searchEditText.setVisibility(View.GONE);
            }
            phoneTv.setText(phone);
        } else {
            nameTv.setText(LocalizedStrings.getInstance(context).wicSearchTitle);
            phoneTv.setText(LocalizedStrings.getInstance(context).wicSearchSubtitle);
        }
    }

    /**
     * Text is always replaced, but visibility is only ever turned on here, for text that is
     * non-empty and not "null" in any case; hiding is left to setWicContactView(false).
     */
    public void setAddress(String address) {
        if (addressTv != null) {
            addressTv.setText(address);
            addressTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null")) {
                addressTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each call builds a fresh ImageView and container and swaps it in. Unfolded puts a 25dp logo
     * box 47dp in from the top-left padding corner, so its far corner lands at 72dp, the image
     * size. Folded puts a full-width, right-aligned strip at the top instead.
     */
    public void setLogoIvDimens(boolean isWicUnfolded) {
        ImageView tempLogo = new ImageView(context);
        Logger.debug(logTag, "isWicUnfolded=" + isWicUnfolded);
        if (isWicUnfolded) {
            tempLogo.setImageBitmap(AnalyticsTracker.getLogoBitmap(context, 70));
            setPadding(
                    AnalyticsTracker.dpToPx(4, context),
                    AnalyticsTracker.dpToPx(4, context),
                    AnalyticsTracker.dpToPx(4, context),
                    AnalyticsTracker.dpToPx(4, context));
            LayoutParams logolp = new LayoutParams(
                    AnalyticsTracker.dpToPx(25, context), AnalyticsTracker.dpToPx(25, context));
            logolp.setMargins(AnalyticsTracker.dpToPx(47, context), AnalyticsTracker.dpToPx(47, context), 0, 0);

            // Removing the old container keeps repeated calls from stacking logos.
            if (logoContainer != null) {
                removeView(logoContainer);
            }
            logoContainer = new LinearLayout(context);
            logoContainer.setLayoutParams(logolp);
            logoContainer.addView(tempLogo);
            addView(logoContainer);

        } else {
            // Folded mode uses the 60-size bitmap and asymmetric padding of 12, 16, 6 and 6dp for
            // left, top, right and bottom.
            tempLogo.setImageBitmap(AnalyticsTracker.getLogoBitmap(context, 60));
            setPadding(AnalyticsTracker.dpToPx(12, context),
                    AnalyticsTracker.dpToPx(16, context),
                    AnalyticsTracker.dpToPx(6, context),
                    AnalyticsTracker.dpToPx(6, context));
            LayoutParams logolp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (logoContainer != null) {
                removeView(logoContainer);
            }
            logoContainer = new LinearLayout(context);
            logoContainer.setLayoutParams(logolp);
            logoContainer.setGravity(Gravity.RIGHT);
            logoContainer.addView(tempLogo);
            addView(logoContainer);
        }
    }

    /**
     * Both branches keep the height at WRAP_CONTENT, which relies on layout params being present,
     * as the constructor sets them. Open restores the bold 16dp name, the number, the image and
     * the unfolded logo. Collapsed shrinks the name to 12dp and hides number, address and image.
     */
    public void setWicContactView(boolean isOpen) {
        Logger.debug(logTag, "setWicContactView()" + "    " + "open = " + isOpen);
        if (isOpen) {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);

            // Restored here, though the collapsed branch leaves the line limit unchanged.
            nameTv.setMaxLines(1);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            nameTv.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));

            phoneTv.setVisibility(View.VISIBLE);
            // On reopening, address text that is non-empty and not the literal "null" in any case
            // makes the address visible again.
            if (!addressTv.getText().toString().isEmpty()
                    && !addressTv.getText().toString().equalsIgnoreCase("null")) {
                addressTv.setVisibility(View.VISIBLE);
            }

            logoIv.setVisibility(View.VISIBLE);
            setLogoIvDimens(true);

            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameRow.setLayoutParams(wrapParams);

        } else {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);

            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            phoneTv.setVisibility(View.GONE);
            addressTv.setVisibility(View.GONE);
            logoIv.setVisibility(View.GONE);
            setLogoIvDimens(false);

            LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In the collapsed look the name row shrinks to its content and moves 5dp down from
            // the top.
            wrapParams.setMargins(0, AnalyticsTracker.dpToPx(5, context), 0, 0);

            nameRow.setLayoutParams(wrapParams);

        }
        // Runs after either branch so the text views get the left-aligned, content-width params
        // again.
        centerWicText();
    }

    public void setCallerImageAndInitial(String callerImage) {
        // Redraws the image from the stored isSpam flag and search result.
        imageHelper.setView(isSpam, search, 0);
    }

    /**
     * Gives the three text views one shared WRAP_CONTENT params object and left gravity, then
     * invalidates to redraw; because the object is shared, a change to it affects all three.
     */
    private void centerWicText() {
        if (nameTv != null) {
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
            nameTv.setLayoutParams(textLp);
            phoneTv.setLayoutParams(textLp);
            addressTv.setLayoutParams(textLp);
            nameTv.setGravity(Gravity.LEFT);
            phoneTv.setGravity(Gravity.LEFT);
            addressTv.setGravity(Gravity.LEFT);
            Logger.debug(logTag, "centerWicText MATCH_PARENT");

            invalidate();
        }
    }

    /**
     * Exposes the horizontal row that holds the image and text column.
     */
    public LinearLayout getOuterLl() {
        return outerLl;
    }

    /** Shows or hides the number line. */
    public void setNumberVisible(boolean visible) {
        phoneTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The SMS button can be shown only on Android 6.0 (API 23) and later; on older versions it
     * always stays hidden.
     */
    public void setWicSMSVisibility(boolean isVisible) {
        if (isVisible && Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            smsButton.setVisibility(View.VISIBLE);
        } else {
            smsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the mute button; its click handler is set in the constructor.
     */
    public void setWicMuteButtonVisibility(boolean isVisible) {
        if (isVisible) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            muteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds new params on each call, because one params object cannot be shared safely between
     * children. Weight 1 splits the row evenly among the buttons under the weight sum of 3.
     */
    public LinearLayout.LayoutParams getActionLp() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        return lp;
    }
}
