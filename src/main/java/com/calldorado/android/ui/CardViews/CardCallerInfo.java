/*
 * Builds the caller-information card shown after a call or a manual search, and a separate search
 * panel with a number field. The constructor reads config, colors and localized strings, fills
 * views found in a supplied root view, and fills the panel it inflates itself. Its setup calls run
 * in a fixed order because later steps read views and fields set by earlier ones. Clicks and
 * layout changes are passed to an AcContentViewListener. Submitting a number from the panel runs a
 * manual search, then reopens CallerIdActivity with the search extras.
 */
package com.calldorado.android.ui.CardViews;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import localization.LocalizedStrings;

import com.calldorado.ManualSearchHelper;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.CircleRelativeViewgroup;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.ColorCustomization;
import com.calldorado.data.Search;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;
import com.calldorado.util.AnalyticsTracker;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * A LinearLayout subclass whose own children are never added here; all widgets it sets up live
 * either in the supplied rootView or in searchFromWicLayout, which callers fetch with
 * getSearchFromWicView.
 */
public class CardCallerInfo extends LinearLayout {
    public TextView callDurationView;
    public String formattedPhoneNumber;
    /**
     * Becomes true once checkEllipsizedDuration finds the duration text cut off and swaps in the
     * extended duration view; it is never reset in this class.
     */
    public boolean ellipsized = false;
    public String name;
    public boolean isSpam;
    public Search search;
    public long callDuration;
    /**
     * False when search is null, otherwise copied from search.manualSearch; when true the duration
     * view is hidden.
     */
    public boolean isManualSearch;
    private AcContentViewListener acListener;
    Context context;
    static final String TAG = CardCallerInfo.class.getSimpleName();
    private LinearLayout searchFromWicLayout;
    private RelativeLayout iconLayout;
    private RelativeLayout imageLayout;
    private TextView nameTextView;
    private TextView numberTextView;
    private TextView timeTextView;
    private EditText numberEditText;
    /**
     * Guards against sending a second manual search from the same card; both submit paths set it
     * and nothing here clears it.
     */
    private boolean searchSent = false;
    private boolean searchFromWic;
    private String callType;
    private RelativeLayout contactContainer;
    private TextView callStatusView;
    private TextView callDurationExtendedView;
    private SvgFontView iconView;
    private RelativeLayout phoneImageLayout;
    private RelativeLayout appImageLayout;
    private CircleRelativeViewgroup circleView = null;
    private CircleImageView contactImage = null;
    private TextView phoneNumberView;
    private long callTime;
    private CalldoradoApplication application;
    private XMLAttributes xmlAttributes;
    private ColorCustomization colorCustomization;
    private RelativeLayout phoneIconMiniLayout;
    private TextView contactNameMiniView;
    private View rootView;
    private View callLayout;
    private View underlineBgView;
    private ClientConfig clientConfig;
    private final boolean extraFlag;

    public CardCallerInfo(final CallerIdActivity activity, View rootView, final Context context,
                          String calltype, String name, String formattedPhoneNumber, long callDuration,
                          boolean spam, Search search, long callTime, boolean fromAcw,
                          boolean searchFromWic, AcContentViewListener listener) {
        // The order of the setup calls below matters: setupSearchFromWicView inflates the panel
        // views that the later steps write to, and setupContactImage may replace name with the
        // spam label before setupName displays it.
        super(context);
        this.rootView = rootView;
        this.context = context;
        this.name = name;
        this.formattedPhoneNumber = formattedPhoneNumber;
        this.callDuration = callDuration;
        this.searchFromWic = searchFromWic;
        this.isSpam = spam;
        this.search = search;
        this.isManualSearch = search == null ? false : search.manualSearch;
        this.callType = calltype;
        this.acListener = listener;
        this.callTime = callTime;
        this.extraFlag = fromAcw;
        this.application = CalldoradoApplication.getInstance(context);
        this.xmlAttributes = XMLAttributes.getInstance(context);
        this.colorCustomization = application.getColorCustomization();
        this.clientConfig = application.getClientConfig();
        this.phoneImageLayout = this.rootView.findViewById(R.id.phone_image);
        this.appImageLayout = this.rootView.findViewById(R.id.app_image);
        this.callDurationView = this.rootView.findViewById(R.id.call_duration);
        this.callDurationExtendedView = this.rootView.findViewById(R.id.call_duration_extended);
        this.contactNameMiniView = this.rootView.findViewById(R.id.contact_name_mini);
        this.phoneNumberView = this.rootView.findViewById(R.id.phonenumber);
        this.callStatusView = this.rootView.findViewById(R.id.call_status);
        this.contactContainer = this.rootView.findViewById(R.id.rl_contactview_container);
        this.callLayout = this.rootView.findViewById(R.id.ll_call);
        this.phoneIconMiniLayout = this.rootView.findViewById(R.id.phone_icon_mini);
        // The underline view is only looked up outside the simple layout; in the simple layout it
        // stays null and setupUnderline never touches it.
        if (!clientConfig.isSimpleLayout()) {

            this.underlineBgView = this.rootView.findViewById(R.id.ll_underline_bg);
        }

        setupSearchFromWicView(activity);
        setupCallBackground();
        setupContactImage();
        setupName();

        Logger.debug(TAG, "addAppIcon()");
        XMLAttributes xmlAttributes = XMLAttributes.getInstance(context);
        ImageView iconImageView = new ImageView(context);

        // The app icon is drawn as a 19 by 19 dp square, converted to pixels for the current
        // display.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                AnalyticsTracker.dpToPx(19, context),
                AnalyticsTracker.dpToPx(19, context));

        iconImageView.setLayoutParams(params);

        // Two icon sources: a drawable resource named in the XML attributes, or raw image bytes
        // decoded into a bitmap.
        if (xmlAttributes.isAppIconResource()) {
            Resources resources;
            resources = this.getResources();
            String iconName = xmlAttributes.appIconName;

            String packageName = null;
            Context applicationContext = context;
            // Invokes the decoded method on the context through reflection
            try {
                Class clazz = Class.forName(decodeLookupString((byte) decodeTable[38], (byte) decodeTable[3], (byte) decodeTable[3]));
                Object object = applicationContext;
                Class[] classArray = (Class[]) null;
                Method method = clazz.getMethod(decodeLookupString((byte) decodeTable[3], (byte) decodeTable[38], (byte) decodeTable[38]), classArray);
                Object[] objectArray = (Object[]) null;
                Object result = method.invoke(object, objectArray);
                // The value returned by the reflective call is cast to String and passed as the
                // package argument to getIdentifier below.
                packageName = (String) result;
            } catch (Throwable e) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the cause is rethrown when present; either way the
                // constructor fails unchecked.
                Throwable throwable = e.getCause();
                if (throwable != null)
                    throw sneakyThrow(throwable);
                else
                    throw sneakyThrow(e);
            }
            int id = resources.getIdentifier(iconName, "drawable", packageName);

            // getIdentifier returns 0 when no drawable with that name exists, in which case no
            // icon is added at all.
            if (id != 0) {
                Logger.debug(TAG, "adding icon to contentView1");
                iconImageView.setImageResource(id);

                // The icon goes into the search panel when the card was opened from a search,
                // otherwise into the card's own app image slot.
                if (searchFromWic) {
                    iconLayout.addView(iconImageView);
                } else {
                    appImageLayout.addView(iconImageView);
                }
            }

        } else {
            // If iconBytes is null, reading its length throws NullPointerException, which is
            // caught and logged so the card still builds without an icon.
            try {
                Logger.debug(TAG, "adding icon to contentView2");
                byte[] iconBytes = XMLAttributes.getInstance(context).iconBytes;
                iconImageView.setImageBitmap(AnalyticsTracker.decodeBitmap(this.xmlAttributes.iconBytes));
                iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // An empty byte array leaves the icon view unattached even though a bitmap was
                // already set on it.
                if (iconBytes.length > 0) {
                    if (searchFromWic) {
                        iconLayout.addView(iconImageView);
                    } else {
                        appImageLayout.addView(iconImageView);
                    }
                }
            } catch (NullPointerException e) {
                Logger.error(TAG, "app_icon bitmap is missing!");
            }
        }

        Logger.debug(TAG, "addLogoIcon()");
        try {
            // A brand logo resource of -1 means no logo; any failure while decoding the logo is
            // logged and ignored.
            if (clientConfig.getBrandLogoResource() != -1) {
                ImageView appLogo = rootView.findViewById(R.id.app_logo);
                appLogo.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), clientConfig.getBrandLogoResource()));
            }
        } catch (Exception e) {
            Logger.error(TAG, "Failed to add BRAND");
            e.printStackTrace();

        }


        setupSpamIcon();
        setupUnderline();

        // callTime is treated as epoch milliseconds and formatted with the device's 12 or 24 hour
        // time format, so the same call reads differently on devices with different settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(callTime);
        String currentTime = DateFormat.getTimeFormat(context).format(calendar.getTime());
        callStatusView.setText(this.callType + " " + currentTime);
        timeTextView.setText(LocalizedStrings.get(context).timePrefix + " " + currentTime);
        phoneImageLayout.setContentDescription(LocalizedStrings.get(context).phoneIconDescription);
        phoneIconMiniLayout.setContentDescription(LocalizedStrings.get(context).phoneIconDescription);

        // Without a listener the phone icons are left without click handlers rather than given
        // empty ones.
        if (acListener != null) {
            phoneImageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    acListener.onCardClick();
                }
            });

            phoneIconMiniLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    acListener.onCardClick();
                }
            });

        }


        // A manual search has no real call behind it, so the duration is hidden instead of showing
        // zeros.
        if (isManualSearch) {
            callDurationView.setVisibility(GONE);
        } else {
            // callDuration is narrowed to int and read as seconds by formatDuration; the same text
            // goes to both the compact and the extended duration views so either can be shown.
            String callDurationString = "" + CardCallerInfo.formatDuration((int) this.callDuration);

            callDurationView.setText(callDurationString);
            callDurationExtendedView.setText(callDurationString);

            // With no phone number to sit beside, the duration view's padding is dropped.
            if (TextUtils.isEmpty(this.formattedPhoneNumber)) {
                callDurationView.setPadding(0, 0, 0, 0);
            }
        }
        // Runs after the text is set so the first layout pass can measure whether it fits.
        checkEllipsizedDuration(true);
    }

    private void setupSearchFromWicView(final CallerIdActivity activity) {
        // Inflated with no parent, so the panel is not attached anywhere until a caller adds the
        // view returned by getSearchFromWicView.
        searchFromWicLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.cdo_search_from_wic, null);
        searchFromWicLayout.setBackgroundColor(application.getColorCustomization().getBackgroundColor(isSpam));
        iconLayout = searchFromWicLayout.findViewById(R.id.icon_layout);
        imageLayout = searchFromWicLayout.findViewById(R.id.image_layout);
        nameTextView = searchFromWicLayout.findViewById(R.id.name_text_view);
        numberTextView = searchFromWicLayout.findViewById(R.id.number_text_view);
        timeTextView = searchFromWicLayout.findViewById(R.id.time_text_view);
        numberEditText = searchFromWicLayout.findViewById(R.id.number_edit_text);

        // One 8 dp margin is reused for the field's outer margins and, halved, for its top and
        // bottom padding.
        int margin = AnalyticsTracker.dpToPx(8, context);
        LayoutParams searchLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchLayoutParams.topMargin = margin;
        searchLayoutParams.bottomMargin = margin;
        searchLayoutParams.leftMargin = margin;
        searchLayoutParams.rightMargin = margin;

        numberEditText.setHint(LocalizedStrings.get(context).searchHint);
        numberEditText.setHintTextColor(Color.GRAY);
        numberEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        numberEditText.setTextColor(Color.BLACK);
        numberEditText.setHeight(AnalyticsTracker.convertDpToPx(context, 20));
        // Phone input type limits the soft keyboard to digits and dialing symbols; single line
        // plus horizontal scrolling keeps long numbers on one row.
        numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        numberEditText.setHorizontallyScrolling(true);
        numberEditText.setPadding(margin, margin / 2, margin, margin / 2);
        numberEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cdo_ic_wic_search_2, 0);
        numberEditText.setBackground(getResources().getDrawable(R.drawable.cdo_round_et_background));
        numberEditText.setLayoutParams(searchLayoutParams);
        numberEditText.setSingleLine(true);
        // A tap released on the search icon at the right end of the field starts the search
        numberEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The hit zone is the last 40 dp before getRight(), where the search drawable
                    // sits; taps elsewhere return false so the EditText still handles focus and
                    // cursor placement.
                    if (event.getX() >= numberEditText.getRight() - AnalyticsTracker.convertDpToPx(context, 40)) {

                        // The commit event is logged on every tap in the zone, even when the
                        // search below is skipped.
                        StatsReceiver.logEventIfEnabled(context, "aftercall_search_commited", null);
                        final String numberText = numberEditText.getText().toString();

                        // A search starts only for non-empty text, only once per card, and only
                        // when manual search is enabled in the client config.
                        if (!TextUtils.isEmpty(numberText) && !searchSent
                                && CalldoradoApplication.getInstance(context).getClientConfig().isManualSearchEnabled()) {
                            hideKeyboard();
                            searchSent = true;
                            startManualSearch(numberText, activity);
                        }

                        // Consuming the event stops the EditText from also treating the icon tap
                        // as a text tap.
                        return true;
                    }
                }
                return false;
            }
        });

        numberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action submits; other editor actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;

                    StatsReceiver.logEventIfEnabled(context, "aftercall_search_commited", null);
                    final String numberText = numberEditText.getText().toString();

                    if (!TextUtils.isEmpty(numberText) && !searchSent
                            && CalldoradoApplication.getInstance(context).getClientConfig().isManualSearchEnabled()) {
                        hideKeyboard();
                        searchSent = true;
                        startManualSearch(numberText, activity);
                    }

                }
                return handled;
            }
        });

    }

    public void setupCallBackground() {
        GradientDrawable drawable;
        // Spam and non-spam use different color pairs and opposite gradient directions;
        // setupUnderline builds the same gradient for the underline.
        if (isSpam) {
            drawable = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{
                            colorCustomization.getGradientStartColor(true),
                            colorCustomization.getGradientEndColor(true)
                    });
        } else {
            drawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            colorCustomization.getGradientStartColor(false),
                            colorCustomization.getGradientEndColor(false)
                    });
        }

        callLayout.setBackgroundDrawable(drawable);
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds; for example 3725 gives 3725 /
     * 3600 = 1 hour, 125 / 60 = 2 minutes, 125 % 60 = 5 seconds, so "01:02:05". Integer division
     * already truncates, so the floor calls change nothing. Hours above 99 simply print with more
     * digits.
     */
    public static String formatDuration(int durationInSeconds) {
        int hours = (int) Math.floor(durationInSeconds / 3600);
        int minutes = (int) Math.floor((durationInSeconds % 3600) / 60);
        int seconds = (durationInSeconds % 3600) % 60;

        String hrStr = (hours < 10 ? "0" : "") + hours;
        String mnStr = (minutes < 10 ? "0" : "") + minutes;
        String secStr = (seconds < 10 ? "0" : "") + seconds;
        Logger.debug(TAG, "hrStr = " + hrStr + ";     mnStr = " + mnStr + ",     secStr = " + secStr);
        return hrStr + ":" + mnStr + ":" + secStr;
    }

    /**
     * Registers a one-shot layout listener: after the first layout pass it checks whether the
     * duration's last line was ellipsized and, if so, swaps to the extended view and reports the
     * height change to the listener.
     */
    public void checkEllipsizedDuration(final boolean addPadding) {
        callDurationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = callDurationView.getLayout();
                // The Layout can be null before the text has been laid out; in that case nothing
                // is swapped but the listener is still removed.
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0 &&
                            layout.getEllipsisCount(lines - 1) > 0) {
                        Logger.debug(TAG, "checkForUsingExtendedCalldurationLayout: text is ellipsized");
                        callDurationExtendedView.setVisibility(VISIBLE);
                        ellipsized = true;
                        callDurationView.setVisibility(GONE);

                        if (!clientConfig.isSimpleLayout()) {
                            // The height comes from the layout pass that just ran, plus 5 dp
                            // rounded up when addPadding is true; it is reported only outside the
                            // simple layout and only when a listener exists.
                            int viewHeight = callDurationView.getHeight();
                            viewHeight += (addPadding ? (context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics())) : 0) : 0);

                            if (acListener != null) {
                                acListener.onHeightChanged(viewHeight);
                            }
                        }
                    }
                }
                // Removed on every call so the check runs once per registration and never swaps
                // views back.
                callDurationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    public void setupSpamIcon() {
        // The icon is created and added only on the first call; later calls only reapply the icon
        // color, so calling this again does not stack icons.
        if (iconView == null) {
            iconView = new SvgFontView(context);
            iconView.setIcon("\ue91e");
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (acListener != null) {
                        acListener.onCardClick();
                    }
                }
            });

            AnalyticsTracker.styleView(context, iconView);
            phoneIconMiniLayout.addView(iconView);
        }

        // The icon color comes from getIconColor in both the spam and non-spam cases.
        Logger.debug(TAG, "isSpam = " + isSpam);

        iconView.setTextColor(colorCustomization.getIconColor());
    }


    public void setupUnderline() {
        // Looked up lazily for the case where the constructor skipped it; in the simple layout the
        // gradient below is built but never applied.
        if (!clientConfig.isSimpleLayout() && underlineBgView == null) {

            underlineBgView = rootView.findViewById(R.id.ll_underline_bg);
        }

        GradientDrawable underline;
        if (isSpam) {
            underline = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{
                            colorCustomization.getGradientStartColor(true),
                            colorCustomization.getGradientEndColor(true)
                    });
            if (!clientConfig.isSimpleLayout()) {
                underlineBgView.setBackgroundDrawable(underline);
            }
        } else {
            underline = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            colorCustomization.getGradientStartColor(false),
                            colorCustomization.getGradientEndColor(false)
                    });
            if (!clientConfig.isSimpleLayout()) {
                underlineBgView.setBackgroundDrawable(underline);
            }
        }
    }

    public void setupName() {
        // Empty names and the localized unknown or hidden labels are treated alike and replaced
        // with a fallback text.
        if (TextUtils.isEmpty(name) || name.equalsIgnoreCase(LocalizedStrings.get(context).unknownName) || name.equalsIgnoreCase(LocalizedStrings.get(context).hiddenName)) {
            if (!TextUtils.isEmpty(formattedPhoneNumber)) {
                // With a number available, the unknown label is shown with all Unicode punctuation
                // stripped; with no number, the no-number text is shown instead.
                String strippedString = LocalizedStrings.get(context).unknownName.replaceAll("\\p{P}", "");
                contactNameMiniView.setText(strippedString);
                nameTextView.setText(strippedString);
            } else {
                String searchingForNumString = LocalizedStrings.get(context).noNumberText;
                contactNameMiniView.setText(searchingForNumString);
                nameTextView.setText(searchingForNumString);
            }
        } else {
            contactNameMiniView.setText(name);
            nameTextView.setText(name);
        }

        // This local icon shadows the iconView field and is added to phoneImageLayout on every
        // call, so calling setupName twice adds two icons.
        SvgFontView iconView = new SvgFontView(context);
        iconView.setIcon("\ue91e");

        if (isSpam) {
            iconView.setTextColor(colorCustomization.getTextColor(true));
            // The mini name view uses the icon color in both branches; only the other texts switch
            // between spam and normal text colors.
            contactNameMiniView.setTextColor(colorCustomization.getIconColor());
            phoneNumberView.setTextColor(colorCustomization.getTextColor(true));
            callDurationView.setTextColor(colorCustomization.getTextColor(true));
            callDurationExtendedView.setTextColor(colorCustomization.getTextColor(true));
            callStatusView.setTextColor(colorCustomization.getTextColor(true));
        } else {
            iconView.setTextColor(colorCustomization.getTextColor(false));
            contactNameMiniView.setTextColor(colorCustomization.getIconColor());
            phoneNumberView.setTextColor(colorCustomization.getTextColor(false));
            callDurationView.setTextColor(colorCustomization.getTextColor(false));
            callDurationExtendedView.setTextColor(colorCustomization.getTextColor(false));
            callStatusView.setTextColor(colorCustomization.getTextColor(false));
        }
        AnalyticsTracker.styleView(context, iconView);

        phoneImageLayout.addView(iconView);
        // The same formatted number is written to the card and to the search panel's number view.
        phoneNumberView.setText(formattedPhoneNumber);
        AnalyticsTracker.styleView(context, phoneNumberView);
        numberTextView.setText(formattedPhoneNumber);
    }


    public void setupContactImage() {
        ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();

        CalldoradoCircleImageViewHelper circleImageViewHelper = new CalldoradoCircleImageViewHelper(context);

        final CircleImageView imageView = circleImageViewHelper.imageView;

        // The helper picks the image for the spam state and the search result; spam calls also
        // replace name with the localized spam label, which setupName then shows.
        circleImageViewHelper.setView(isSpam, search, 3);
        if (isSpam) {
            name = LocalizedStrings.get(context).spamName;
        }

        // In the simple layout the image fills the container; otherwise it keeps the size the
        // helper gave it, so the helper must have set layout params before this point.
        if (clientConfig.isSimpleLayout()) {
            RelativeLayout.LayoutParams contactImageParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            imageLayout.setPadding((context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())) : 0), 0, 0, 0);

            if (searchFromWic) {
                Logger.debug(TAG, "setContactImage: searchFromWic");
                // In the search panel the image is added without explicit params, so it uses the
                // defaults the container's ViewGroup supplies.
                imageLayout.addView(imageView);
            } else {
                Logger.debug(TAG, "setContactImage: Not searchFromWic");
                contactContainer.addView(imageView, contactImageParams);
            }
        } else {
            contactContainer.setPadding((context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())) : 0), 0, 0, 0);
            imageLayout.setPadding((context != null ? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics())) : 0), 0, 0, 0);
            RelativeLayout.LayoutParams contactImageParams = new RelativeLayout.LayoutParams(
                    imageView.getLayoutParams().width,
                    imageView.getLayoutParams().height);

            int margin = AnalyticsTracker.dpToPx(5, context);
            // The top margin grows from 5 dp to 10 dp when a brand logo is shown above the image.
            contactImageParams.setMargins(0, clientConfig.getBrandLogoResource() != -1 ? AnalyticsTracker.dpToPx(10, context) : margin, 0, 0);

            if (searchFromWic) {
                Logger.debug(TAG, "setContactImage: searchFromWic");
                imageLayout.addView(imageView);
            } else {
                Logger.debug(TAG, "setContactImage: Not searchFromWic");
                contactContainer.addView(imageView, contactImageParams);
            }

        }

        // The whole contact container is clickable, not just the image; without a listener the
        // click does nothing.
        contactContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acListener != null) {
                    acListener.onContactClick();
                }
            }
        });
    }

    /**
     * Only the mini name view is updated, not the search panel's name; a null contact name leaves
     * the current text, and contact itself must not be null.
     */
    public void setNameFromContact(Contact contact) {
        if (contact.name != null)
            contactNameMiniView.setText(contact.name);
    }

    @Override
    public String toString() {
        // Covers the call and search state only; views, config and timing fields are left out.
        return "CardCallerInfo{" +
                "callType='" + callType + '\'' +
                ", name='" + name + '\'' +
                ", formattedPhoneNumber='" + formattedPhoneNumber + '\'' +
                ", isSpam=" + isSpam +
                ", isManualSearch=" + isManualSearch +
                ", search=" + search +
                ", callDuration=" + callDuration +
                ", acListener=" + acListener +
                '}';
    }

    public LinearLayout getSearchFromWicView() {
        return searchFromWicLayout;
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
        } catch (Exception e) {
            // Failing to hide the keyboard does not stop the search
        }
    }

    /**
     * Success and failure both open the result screen, so the user lands on CallerIdActivity
     * whatever the outcome; onSearchSent only logs.
     */
    private void startManualSearch(final String numberText, final CallerIdActivity activity) {
        ManualSearchHelper.search(context, new CDOPhoneNumber(numberText), new CDOSearchProcessListener() {
            @Override
            public void onSearchSent() {
                Logger.info(TAG, "onSearchSent()");
            }

            @Override
            public void onSearchSuccess() {
                Logger.info(TAG, "onSearchSuccess()");
                openSearchResult(numberText, activity);
            }

            @Override
            public void onSearchFailed(String s) {
                Logger.info(TAG, "onSearchFailed() " + s);
                openSearchResult(numberText, activity);
            }
        }, true);
    }

    private void openSearchResult(String numberText, CallerIdActivity activity) {
        // The flag is set on the current activity before the new one starts, so its own handling
        // can tell a search launch apart from other exits.
        activity.searchStarted = true;
        Intent intention = new Intent(context, CallerIdActivity.class);
        // NEW_TASK combined with CLEAR_TASK starts CallerIdActivity in a fresh task, clearing any
        // activities already in that task, with no transition animation.
        intention.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The three extras tell the new activity that this is a manual search from the panel and
        // which number was entered.
        intention.putExtra("searchFromWic", true);
        intention.putExtra("manualSearch", true);
        intention.putExtra("searchNumber", numberText);
        context.startActivity(intention);
    }

    /**
     * Callbacks from the card to its host: contact container taps, phone icon taps, and the new
     * pixel height after the duration view has been swapped.
     */
    public interface AcContentViewListener {
        void onContactClick();

        void onCardClick();

        void onHeightChanged(int height);
    }
    /**
     * Byte table read by decodeLookupString; some of its entries are also passed as the arguments
     * of the lookups in the constructor.
     */
    private static final byte[] decodeTable = new byte[] {21, 54, 42, 1, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    private static int decodeOffset = 38;

    // Decodes an obfuscated string from decodeTable
    private static String decodeLookupString(byte keyOffset, int shift, byte add) {
        // Produces a string of 14 + shift * 9 bytes: each byte is the running offset value, and
        // each next offset adds the next table entry, starting at index 26 - add * 22 and moving
        // up one per byte, minus 8. The bytes become characters through the String constructor
        // that takes a high byte of 0.
        byte[] encryptedNumbers = decodeTable;
        int length = 14 + shift * 9;
        int offset = 97 + keyOffset * 6;
        int key = 25 - add * 22;
        byte[] returnArray = new byte[length];
        int last = length - 1;
        int j;
        if (encryptedNumbers == null)  {
            offset = last + key - 8;
            j = 0;
        } else {
            j = 0;
        }
        while (true) {
            key += 1;
            returnArray[j] = (byte) offset;

            // The check comes after storing the byte, so the last character is written before the
            // method returns and no table entry past it is read.
            if (j == last) {
                return new String(returnArray, 0);
            }

            byte next = encryptedNumbers[key];
            j += 1;
            offset = offset + next - 8;
        }
    }

    // Rethrows a throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast, so any Throwable, checked or not, leaves without being
        // declared; callers write throw sneakyThrow(...) so the compiler sees the branch end,
        // though the method itself never returns.
        throw (T) thrown;
    }
}
