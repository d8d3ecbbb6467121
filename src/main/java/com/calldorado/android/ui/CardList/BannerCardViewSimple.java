/*
 * Builds a simpler banner card: a full-width background in bannerBackgroundColor, an empty
 * horizontally centering LinearLayout that callers reach through getAdviewContainer and fill with
 * their own ad view, and a divider line laid over the bottom edge.
 */
package com.calldorado.android.ui.CardList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calldorado.android.XMLAttributes;
import com.calldorado.util.AnalyticsTracker;

public class BannerCardViewSimple extends FrameLayout {


    /**
     * @return the adviewContainer
     */

    public LinearLayout getAdviewContainer() {
        // Callers add the ad view here; this class puts nothing inside the container.
        return adviewContainer;
    }

    private LinearLayout adviewContainer;


    /**
     * bannerType is passed to FrameLayout as the default style attribute and not read elsewhere.
     */
    public BannerCardViewSimple(Context context, AttributeSet attributeSet, int bannerType) {
        super(context, attributeSet, bannerType);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(XMLAttributes.getInstance(context).bannerBackgroundColor);
        adviewContainer = new LinearLayout(context);
        adviewContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // These params are passed in addView below rather than set on the container, so the
        // container takes full width and wraps its content's height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        View line = new View(getContext());

        LayoutParams lineParams = new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AnalyticsTracker.dpToPx(XMLAttributes.getInstance(getContext()).dividerHeight, getContext()));
        lineParams.gravity = Gravity.BOTTOM;
        line.setLayoutParams( lineParams );
        line.setBackgroundColor(XMLAttributes.getInstance(getContext()).dividerColor);

        // The container is added first so the divider draws over its bottom edge.
        addView(adviewContainer, llp);
        addView(line, lineParams);

    }
}
