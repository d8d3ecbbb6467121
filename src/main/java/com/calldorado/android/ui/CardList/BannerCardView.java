/*
 * Builds a banner ad card in code: an image pinned left, an install button pinned right with a
 * small sponsored label above it, and a column of title, one-line description and star rating
 * filling the space between them. A divider line is laid over the bottom edge. Sizes, colors and
 * the banner height come from the XMLAttributes singleton and are converted from dp to pixels with
 * AnalyticsTracker.dpToPx. The class only builds empty views; callers use the getters to fill in
 * the image, texts, rating and button behaviour.
 */
package com.calldorado.android.ui.CardList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.CustomRatingBar;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.AnalyticsTracker;

public class BannerCardView extends FrameLayout {

    /**
     * Child views are created once in the constructor and never replaced, so each getter always
     * returns the same instance.
     */
    private ImageView bannerImageView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private CustomRatingBar ratingBar;
    private Button installButton;
    private TextView sponsoredTextView;

    /**
     * bannerType goes straight to FrameLayout's third constructor parameter, the default style
     * attribute, and is not read anywhere else.
     */
    public BannerCardView(Context context, AttributeSet attributeSet, int bannerType) {
        super(context, attributeSet, bannerType);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout adWrapper = new RelativeLayout(context);
        // The row height is fixed to bannerHeight dp. Every child is vertically centered inside
        // it, so a tall image or long title is clipped rather than growing the card.
        adWrapper.setLayoutParams(new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AnalyticsTracker.dpToPx(XMLAttributes.getInstance(context).bannerHeight, context)));

        // Only left and right padding; the fixed height above decides the vertical space.
        int dp15 = AnalyticsTracker.dpToPx(15, context.getApplicationContext());
        adWrapper.setPadding(dp15, 0, dp15, 0);

        // Image on the left
        bannerImageView = new ImageView(context);
        // The RIGHT_OF rule for the text column refers to this view through getId(), so the view
        // needs an id before that rule is built.
        AnalyticsTracker.assignViewId(bannerImageView);
        RelativeLayout.LayoutParams imageLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bannerImageView.setLayoutParams(imageLayoutParams);
        adWrapper.addView(bannerImageView);

        // Install button
        installButton = new Button(context);
        AnalyticsTracker.assignViewId(installButton);
        // Remove the default minimum size
        installButton.setMinimumWidth(0);
        installButton.setMinimumHeight(0);
        installButton.setMinWidth(0);
        installButton.setMinHeight(0);
        // setAllCaps exists only from API 14. Calling it with false keeps the label's case as
        // given instead of the default button style's capitals.
        if (Build.VERSION.SDK_INT >= 14)
            installButton.setAllCaps(false);
        installButton.setGravity(Gravity.CENTER);
        installButton.setTextColor(XMLAttributes.getInstance(context.getApplicationContext()).installButtonTextColor);
        installButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int dp12 = AnalyticsTracker.dpToPx(12, getContext());
        int dp3 = AnalyticsTracker.dpToPx(3, getContext());
        installButton.setPadding(dp12, dp3, dp12, dp3);
        // setBackground was added in API 16, and older releases need setBackgroundDrawable. Each
        // branch builds its own new drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            installButton.setBackground(
                    createButtonBackground(context));
        } else {
            installButton.setBackgroundDrawable(
                    createButtonBackground(context));
        }
        RelativeLayout.LayoutParams installParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button is pinned right and centered vertically. Both the sponsored label (ABOVE) and
        // the text column (LEFT_OF) are placed relative to it, so it must be added and have an id
        // first.
        installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        installParams.addRule(RelativeLayout.CENTER_VERTICAL);
        installButton.setLayoutParams(installParams);
        adWrapper.addView(installButton);

        // Sponsored text
        sponsoredTextView = new TextView(context);
        sponsoredTextView.setTextColor(XMLAttributes.getInstance(context).sponsoredTextColor);
        sponsoredTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        RelativeLayout.LayoutParams sponsoredParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sponsoredParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Because the button is vertically centered, ABOVE puts the label just over it,
        // right-aligned, with a 5dp gap.
        sponsoredParams.addRule(RelativeLayout.ABOVE, installButton.getId());
        sponsoredParams.setMargins(0, 0, 0, AnalyticsTracker.dpToPx(5, context));
        sponsoredTextView.setLayoutParams(sponsoredParams);
        adWrapper.addView(sponsoredTextView);

        // Layout For Description, title and rating bar
        LinearLayout bannerDescriptureLayout = new LinearLayout(context);
        bannerDescriptureLayout.setOrientation(LinearLayout.VERTICAL);
        bannerDescriptureLayout.setGravity(Gravity.CENTER_VERTICAL);
        // MATCH_PARENT on its own would cover the whole row. The RIGHT_OF and LEFT_OF rules narrow
        // it to the gap between image and button, minus 10dp on each side.
        RelativeLayout.LayoutParams descriptureParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        descriptureParams.addRule(RelativeLayout.RIGHT_OF, bannerImageView.getId());
        descriptureParams.addRule(RelativeLayout.LEFT_OF, installButton.getId());
        descriptureParams.setMargins(AnalyticsTracker.dpToPx(10, context), 0, AnalyticsTracker.dpToPx(10, context), 0);

        bannerDescriptureLayout.setLayoutParams(descriptureParams);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(XMLAttributes.getInstance(context).primaryTextColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, 0, AnalyticsTracker.dpToPx(2, context));
        titleTextView.setLayoutParams(titleParams);
        bannerDescriptureLayout.addView(titleTextView);

        descriptionTextView = new TextView(context);
        descriptionTextView.setTextColor(XMLAttributes.getInstance(context).descriptionTextColor);
        descriptionTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 12);
        // A single line with an end ellipsis keeps a long description from pushing the rating bar
        // out of the fixed-height row.
        descriptionTextView.setSingleLine(true);
        descriptionTextView.setEllipsize(
                TextUtils.TruncateAt.END);
        descriptionTextView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        bannerDescriptureLayout.addView(descriptionTextView);

        ratingBar = new CustomRatingBar(context);
        LinearLayout.LayoutParams ratingBarParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingBarParams.setMargins(0, AnalyticsTracker.dpToPx(3, context), 0, 0);
        ratingBar.setLayoutParams(ratingBarParams);
        // The negative 1dp left padding pulls the first star one dp to the left.
        ratingBar.setPadding(AnalyticsTracker.dpToPx(-1, context), 0, 0, 0);
        ratingBar.setStarPadding(AnalyticsTracker.dpToPx(1, context));
        // One glyph view is rendered twice. The "on" image is taken while the view has
        // starOnColor, then the color is switched and the "off" image is rendered. Keep this
        // order, because setColor changes the same view.
        SvgFontView starsActive = new SvgFontView(context, "\ue907");
        starsActive.setColor(XMLAttributes.getInstance(context).starOnColor);
        starsActive.setSize(12);
        ratingBar.setStarOnResource(AnalyticsTracker.renderIcon(context, starsActive));
        starsActive.setColor(XMLAttributes.getInstance(context).starOffColor);
        ratingBar.setStarOffResource(AnalyticsTracker.renderIcon(context, starsActive));
        // The bar only shows a value and uses whole stars. initStars runs after the star images
        // and flags are set.
        ratingBar.setOnlyForDisplay(true);
        ratingBar.setHalfStars(false);
        ratingBar.initStars();

        bannerDescriptureLayout.addView(ratingBar);

        adWrapper.addView(bannerDescriptureLayout);

        // Line
        View line = new View(getContext());

        LayoutParams lineParams = new LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                AnalyticsTracker.dpToPx(XMLAttributes.getInstance(context).dividerHeight, getContext()));
        lineParams.gravity = Gravity.BOTTOM;
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(XMLAttributes.getInstance(context).dividerColor);

        // The wrapper is added before the line, so the line draws on top of it.
        addView(adWrapper);
        addView(line);
    }

    /**
     * @return the bannerImageView
     */
    public ImageView getBannerImageView() {
        // None of the getters set content; image, texts, rating value, button text and click
        // handling are all left to the caller.
        return bannerImageView;
    }

    /**
     * @return the titleTextView
     */
    public TextView getBannerTitleTextView() {
        return titleTextView;
    }

    /**
     * @return the descriptionTextView
     */
    public TextView getBannerDescriptionTextView() {
        return descriptionTextView;
    }

    /**
     * @return the ratingBar
     */
    public CustomRatingBar getBannerRatingBar() {
        return ratingBar;
    }

    /**
     * @return the installButton
     */
    public Button getBannerInstallButton() {
        return installButton;
    }

    /**
     * @return the sponsoredTextView
     */
    public TextView getBannerSponsoredTextView() {
        return sponsoredTextView;
    }

    /**
     * Builds an outlined shape for the install button: a 1dp stroke in installButtonStrokeColor, a
     * transparent fill and 4dp corners. A new drawable is returned on every call.
     */
    private static Drawable createButtonBackground(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(
                AnalyticsTracker.dpToPx(1, context),
                XMLAttributes.getInstance(context.getApplicationContext()).installButtonStrokeColor);
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadius(AnalyticsTracker.dpToPx(4, context));
        return gradientDrawable;
    }
}
