/*
 * Builds the contact header of the in-call overlay: a RelativeLayout with a right-aligned logo
 * container and a horizontal row holding the circular caller image beside a vertical stack of
 * name, subtitle and address texts. The constructor takes the name and subtitle from the Search
 * result and builds every child view, calling applyState and setTextColors along the way.
 * setWicContactView switches between an unfolded layout (120dp tall, with image, subtitle and
 * address shown and a larger name) and a folded one (wrap-content height, 12sp name only). Each
 * switch rebuilds the logo through setLogoIvDimens and resets the text alignment through
 * centerWicText. Colours come from the application's colour customization, and sizes and the logo
 * from XMLAttributes.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import localization.LocalizedStrings;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.calldorado.util.ViewUtil;

public class WICContactView extends RelativeLayout {
    private static final String logTag = WICContactView.class.getSimpleName();
    /**
     * Used for every dpToPx conversion and every singleton lookup in this view.
     */
    Context context;
    /**
     * Recoloured by setTextColors only when it is non-null.
     */
    TextView placeholderView;
    private CircleImageView callerImage;
    private LinearLayout logoContainer;

    private LinearLayout outerLayout;

    private LinearLayout.LayoutParams logoLayoutParams;
    private LinearLayout textContainer;
    private final XMLAttributes xmlAttributes;
    private String name;
    private String subtitle;

    TextView nameView;
    TextView subtitleView;


    private Search search;

    private TextView addressView;
    private LinearLayout nameRow;
    private String addressText;
    /**
     * Last mode passed to applyState; setCallerImageAndInitial and getBusinessIcon read it, so
     * later redraws keep the same theme.
     */
    private boolean darkMode;
    private boolean useBackgroundColor;

    /**
     * Owns callerImage, and its setView redraws that image from the Search, so callerImage is
     * taken from the helper after the helper is built.
     */
    private CalldoradoCircleImageViewHelper imageHelper;


    public WICContactView(final Context context,
                          final Search search) {
        super(context);
        this.context = context;
        this.search = search;

        // A missing Search or a null or empty name falls back to the localized default caller
        // name; the subtitle is then null, which TextView shows as empty text.
        if (search == null || TextUtils.isEmpty(search.getName())) {
            this.name = LocalizedStrings.getInstance(context).defaultCallerName;
        } else {
            this.name = search.getName();
        }

        imageHelper = new CalldoradoCircleImageViewHelper(context);
        this.subtitle = search != null ? search.getSubtitle() : null;
        // The address starts null, so the visibility test further down leaves addressView GONE
        // until setAddress supplies a real value.
        this.addressText = null;

        this.darkMode = false;
        this.useBackgroundColor = false;
        xmlAttributes = XMLAttributes.getInstance(this.context);

        // Setup Root Container
        final ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.dpToPx(118, this.context));

        // Fixed 118dp height. setWicContactView later changes these params in place (120dp
        // unfolded, wrap-content folded), so they must exist before it runs.
        setLayoutParams(lp);

        setMinimumHeight(ViewUtil.dpToPx(xmlAttributes.minimumHeight, this.context));

        this.logoContainer = new LinearLayout(this.context);

        final LayoutParams logoContainerLp =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so this rule pins the logo container to the right edge; the
        // same value is passed to every addRule below.
        logoContainerLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        addView(logoContainer, logoContainerLp);

        // Setup OuterLayout
        this.outerLayout = new LinearLayout(this.context);
        // 0 is LinearLayout.HORIZONTAL: the image sits on the left and the text stack to its
        // right.
        this.outerLayout.setOrientation(0);

        final LayoutParams outerLayoutLp =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        outerLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        outerLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        outerLayoutLp.addRule(RelativeLayout.LEFT_OF, logoContainer.getId());

        this.outerLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Setup caller image layout params
        final int imageSize = ViewUtil.dpToPx(62, this.context);
        this.logoLayoutParams =
                new LinearLayout.LayoutParams(imageSize,
                        imageSize);
        // A 62dp square image with a 12dp margin on each side, so the image column takes 62 + 24 =
        // 86dp of width.
        this.logoLayoutParams.setMargins(
                ViewUtil.dpToPx(12, this.context),
                ViewUtil.dpToPx(12, this.context),
                ViewUtil.dpToPx(12, this.context),
                ViewUtil.dpToPx(12, this.context));
        this.logoLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        // Setup Call Image
        callerImage = imageHelper.imageView;

        // Setup text container
        this.textContainer = new LinearLayout(this.context);
        this.textContainer.setOrientation(LinearLayout.VERTICAL);

        // Runs before nameView exists, so the centerWicText call inside applyState returns early
        // here. Only the image is set up, and because useBackgroundColor is false no background
        // colour is applied.
        applyState(darkMode, useBackgroundColor);

        // Add Views
        this.outerLayout.addView(callerImage, this.logoLayoutParams);

        final LinearLayout.LayoutParams textContainerLp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        textContainerLp.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams childlp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The 30dp right margin keeps the name off the right edge. It lasts only until
        // centerWicText replaces nameView's params on the next applyState or setWicContactView
        // call.
        childlp.setMargins(0, 0, ViewUtil.dpToPx(30, this.context), 0);
        LinearLayout.LayoutParams childlp2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        nameRow = new LinearLayout(this.context);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameRow.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        nameView = new TextView(this.context);
        // Long names wrap to two lines and then end in an ellipsis.
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, XMLAttributes.getInstance(WICContactView.this.context).nameTextSize);
        this.nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
        Logger.debug(logTag, "setting wic name. name = " + name);
        nameView.setText(name);
        // 1 is Gravity.CENTER_HORIZONTAL; centerWicText later switches all three texts to left
        // gravity.
        nameView.setGravity(1);
        nameView.setLayoutParams(childlp);

        this.nameRow.addView(nameView);
        this.textContainer.addView(nameRow);

        subtitleView = new TextView(this.context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, XMLAttributes.getInstance(WICContactView.this.context).detailTextSize);
        this.subtitleView.setTypeface(subtitleView.getTypeface(), Typeface.NORMAL);

        this.subtitleView.setText(subtitle);
        this.subtitleView.setGravity(1);
        this.subtitleView.setLayoutParams(childlp2);

        this.textContainer.addView(subtitleView, childlp2);

        this.addressView = new TextView(this.context);
        this.addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, XMLAttributes.getInstance(WICContactView.this.context).detailTextSize);
        // Takes the subtitle's typeface as the base and makes it bold, so the address stands out
        // from the subtitle.
        this.addressView.setTypeface(subtitleView.getTypeface(), Typeface.BOLD);
        this.addressView.setText(addressText);
        this.addressView.setGravity(1);
        this.addressView.setLayoutParams(childlp2);

        this.textContainer.addView(addressView);
        // Hidden by default. The check below and setAddress only ever make it visible, and only
        // setWicContactView(false) hides it again.
        addressView.setVisibility(LinearLayout.GONE);

        if (addressText != null && !addressText.isEmpty() && !addressText.equalsIgnoreCase("null")) {
            addressView.setVisibility(LinearLayout.VISIBLE);
        }
        // Called after all three texts exist, because setTextColors dereferences nameView,
        // subtitleView and addressView without null checks.
        setTextColors(darkMode);
        this.outerLayout.addView(this.textContainer, textContainerLp);

        // Add outerLayout to Root Container
        addView(this.outerLayout, outerLayoutLp);
    }

    /**
     * Applies the same customization text colour for the given mode to every text view. It must
     * not run before the constructor has created those views.
     */
    public final void setTextColors(boolean darkMode) {
        nameView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor(darkMode));
        if (placeholderView != null) {
            placeholderView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor(darkMode));
        }
        subtitleView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor(darkMode));
        addressView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor(darkMode));
    }

    /**
     * Records darkMode and has the helper redraw the caller image for the current Search. It then
     * forces the image visible even if a fold hid it, optionally paints the light variant of the
     * accent colour (false) as background, and resets the text alignment.
     */
    public final void applyState(boolean darkMode, boolean useBackgroundColor) {
        this.darkMode = darkMode;
        imageHelper.setView(darkMode, search, 4);
        callerImage.setVisibility(VISIBLE);
        if (useBackgroundColor)
            setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccentColor(false));
        centerWicText();
    }

    /**
     * Does nothing before nameView exists. Above API 10 every "..." in the name is removed. A null
     * name shows the default caller name, and on older versions an empty name does too.
     */
    public void setName(final String name) {
        if (nameView != null) {
            // For example, "Anna B..." is shown as "Anna B". On this branch an empty name shows as
            // empty text, not as the default.
            if (Build.VERSION.SDK_INT > 10 && name != null) {
                this.nameView.setText(name.replace("...", ""));
            } else if (name != null && !name.isEmpty()) {
                this.nameView.setText(name);
            } else {
                this.nameView.setText(LocalizedStrings.getInstance(context).defaultCallerName);
            }
        }

    }

    /**
     * The text is always replaced, but visibility only ever changes to VISIBLE: a null, empty or
     * "null" address leaves the view hidden or shown as it was.
     */
    public void setAddress(String address) {
        if (this.addressView != null) {
            this.addressView.setText(address);
            if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("null")) {
                addressView.setVisibility(LinearLayout.VISIBLE);
            }
        }
    }


    /**
     * Rebuilds the logo on every call. The container is emptied first, so repeated fold and unfold
     * switches never stack logos.
     */
    public void setLogoIvDimens(final boolean isWicUnfolded) {
        this.logoContainer.removeAllViews();


        Bitmap logoDecodeScaledBmp = null;
        Bitmap logoDecodeBmp = null;
        ImageView logoIv = null;

        Logger.debug(logTag, "xmlAttributes.isUseLogo() " + xmlAttributes.useLogo);
        if (xmlAttributes.useLogo) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            try {
                // Any failure in this block is caught and leaves logoDecodeScaledBmp null, so no
                // logo is shown. This covers a null logo array, or a null decode result reaching
                // createScaledBitmap, which throws.
                logoDecodeBmp =
                        BitmapFactory
                                .decodeByteArray(xmlAttributes.logo,
                                        0,
                                        xmlAttributes.logo.length);

                if (logoDecodeBmp == null) {
                    Logger.debug(logTag, "xmlAttributes.getLogo() logoDecodeBmp is null!");
                }
                // Scales to a fixed 50x50 pixel bitmap. The on-screen size still comes from
                // logoWidth and logoHeight in dp below, with CENTER_CROP filling that box.
                logoDecodeScaledBmp =
                        Bitmap.createScaledBitmap(logoDecodeBmp,
                                50, 50, true);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            if (logoDecodeScaledBmp != null) {
                Logger.debug(logTag, "logoScaledBmp not null");
                logoIv = new ImageView(context);
                logoIv.setImageBitmap(logoDecodeScaledBmp);
                logoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Logger.debug(logTag, "logoScaledBmp is null");
            }
        }

        Logger.debug(logTag, "isWicUnfolded=" + isWicUnfolded);
        // The two branches differ only in the padding of the whole view: 6dp on all sides when
        // unfolded, and 12dp left, 10dp top, 6dp right and 6dp bottom when folded.
        if (isWicUnfolded) {
            setPadding(ViewUtil.dpToPx(6, context),
                    ViewUtil.dpToPx(6, context),
                    ViewUtil.dpToPx(6, context),
                    ViewUtil.dpToPx(6, context));
            final LayoutParams rlp =
                    new RelativeLayout.LayoutParams(ViewUtil.dpToPx(xmlAttributes.logoWidth, context), ViewUtil.dpToPx(xmlAttributes.logoHeight, context));

            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            // A null child cannot be added, so the logo is only shown when it was decoded
            if (logoIv != null) {
                this.logoContainer.addView(logoIv, rlp);
            }

        } else {
            setPadding(ViewUtil.dpToPx(12, context),
                    ViewUtil.dpToPx(10, context),
                    ViewUtil.dpToPx(6, context),
                    ViewUtil.dpToPx(6, context));
            final LayoutParams rlp =
                    new RelativeLayout.LayoutParams(ViewUtil.dpToPx(xmlAttributes.logoWidth, context), ViewUtil.dpToPx(xmlAttributes.logoHeight, context));

            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

            if (logoIv != null) {
                this.logoContainer.addView(logoIv, rlp);
            }
        }
    }

    /**
     * Builds a circular glyph icon of size 62 in the accent colour for the current darkMode. The
     * glyph is selected by the string passed to SvgFontView.
     */
    private SvgFontView getBusinessIcon() {
        SvgFontView fontView = new SvgFontView(context, "\ue923");
        fontView.setDrawAsCircle(true);
        fontView.setSize(62);
        fontView.setColor(
                CalldoradoApplication.getInstance(context).getColorCustomization().getAccentColor(darkMode));
        return fontView;
    }

    /**
     * Anchors a child to the bottom-right corner with a negative margin so it overhangs both
     * edges. -9dp is scaled by screen density and rounded up: density 1.5 gives -13.5, so -13px,
     * and density 2 gives -18px. Without a context the margin is 0.
     */
    private ViewGroup.LayoutParams getBusinessLayoutParams() {
        final LayoutParams rlp =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        int spDimen = 0;
        if (context != null) {
            spDimen = (int) Math.ceil(TypedValue
                    .applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -9,
                            context
                                    .getResources()
                                    .getDisplayMetrics()));
        }
        rlp.setMargins(0,0, spDimen,spDimen);
        return rlp;
    }

    /**
     * Needs layout params already set on this view, as the constructor does, because it changes
     * their height in place.
     */
    public void setWicContactView(final boolean unfold) {
        Logger.debug(logTag, "setWicContactView()    open = " + unfold);
        if (unfold) {

            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = ViewUtil.dpToPx(120, context);
            setLayoutParams(lp);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, XMLAttributes.getInstance(WICContactView.this.context).unfoldedNameTextSize);
            subtitleView.setVisibility(TextView.VISIBLE);
            // On unfold the address is shown whenever its text is non-empty and not the literal "null".
            if (!addressView.getText().toString().isEmpty() && !addressView.getText().toString().equalsIgnoreCase("null")) {
                addressView.setVisibility(LinearLayout.VISIBLE);
            }
            callerImage.setVisibility(VISIBLE);

            // Rebuilds the logo with the unfolded padding of 6dp on every side.
            setLogoIvDimens(true);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Unfolded, the name row spans the full width; folded, it shrinks to its content.
            nameRow.setLayoutParams(lp2);
        } else {

            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);



            // Folded, the name uses a fixed 12sp instead of the XMLAttributes size, and everything
            // except the name and the logo is hidden.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subtitleView.setVisibility(TextView.GONE);
            addressView.setVisibility(TextView.GONE);
            callerImage.setVisibility(GONE);
            setLogoIvDimens(false);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            nameRow.setLayoutParams(lp2);
        }
        // Runs last, so the name, subtitle and address end up left-aligned with wrap-content
        // params in either state.
        centerWicText();
    }

    /**
     * Redraws the caller image from the stored Search and the current darkMode, in the same way as
     * applyState.
     */
    public void setCallerImageAndInitial(final String initial) {
        imageHelper.setView(darkMode, search, 4);
    }

    /**
     * Gives the three texts one shared wrap-content params object and gravity 3 (Gravity.LEFT).
     * This replaces the constructor's centred gravity and the 30dp name margin. It returns early
     * when nameView is not yet built, as during the constructor's applyState call.
     */
    private void centerWicText() {
        if (nameView == null) {
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        nameView.setLayoutParams(lp);
        subtitleView.setLayoutParams(lp);
        addressView.setLayoutParams(lp);
        nameView.setGravity(3);
        subtitleView.setGravity(3);
        addressView.setGravity(3);


        Logger.debug(logTag, "centerWicText MATCH_PARENT");

        invalidate();
    }


    /**
     * Returns the row holding the image and the texts; the logo container is a separate child of
     * this view, not part of that row.
     */
    public LinearLayout getOuterLl() {
        return this.outerLayout;
    }


}
