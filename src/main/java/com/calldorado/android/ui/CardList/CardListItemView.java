/*
 * Builds a clickable list row in code: an icon on the left, then a header above a description. A
 * divider line is laid over the bottom edge of the row. The row creates empty views only; callers
 * fill the icon and both texts through the getters. Colors, the divider size and the description
 * text size come from the XMLAttributes singleton.
 */
package com.calldorado.android.ui.CardList;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.util.AnalyticsTracker;

public class CardListItemView extends FrameLayout {

    private SvgFontView svgFontView;
    private TextView textHeaderView;
    private TextView textDescriptionView;

    public CardListItemView(Context context, AttributeSet attributeSet, int listItemType) {
        // listItemType goes to FrameLayout's third constructor parameter, the default style
        // attribute, and is not read elsewhere.
        super(context, attributeSet, listItemType);

        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        AnalyticsTracker.applyItemBackground(getContext(), this);

        // Makes the whole row take clicks and pressed state, not just its children.
        setClickable(true);

        LinearLayout itemViewWrapper = new LinearLayout(getContext());
        itemViewWrapper.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        itemViewWrapper.setOrientation(LinearLayout.HORIZONTAL);
        itemViewWrapper.setGravity(Gravity.CENTER_VERTICAL);
        // Row padding is 15dp left and right and 12dp top and bottom, converted with the
        // application context.
        int myPadding = AnalyticsTracker.dpToPx(15, getContext().getApplicationContext());
        int myPadding2 = AnalyticsTracker.dpToPx(12, getContext().getApplicationContext());
        itemViewWrapper.setPadding(myPadding, myPadding2, myPadding, myPadding2);

        // Add Icon
        svgFontView = new SvgFontView(getContext());
        svgFontView.setLayoutParams(new LinearLayout.LayoutParams(
                (LinearLayout.LayoutParams.WRAP_CONTENT),
                (LinearLayout.LayoutParams.WRAP_CONTENT)));
        itemViewWrapper.addView(svgFontView);

        // Add Text
        LinearLayout textWrapper = new LinearLayout(getContext());
        ViewGroup.MarginLayoutParams textWrapperParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Puts a 30dp gap between the icon and the text column.
        int leftMargin = AnalyticsTracker.dpToPx(30, getContext());
        textWrapperParams.setMargins(leftMargin, 0, 0, 0);
        textWrapper.setLayoutParams(textWrapperParams);
        textWrapper.setOrientation(LinearLayout.VERTICAL);
        textHeaderView= new TextView(getContext());
        textHeaderView.setTextColor(XMLAttributes.getInstance(getContext()).headerTextColor);
        // SP units make the header follow the user's font scale. The description below uses SP
        // too, with its size taken from configuration.
        textHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textHeaderView.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams textViewHeaderParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textHeaderView.setLayoutParams(textViewHeaderParams);
        textWrapper.addView(textHeaderView);

        textDescriptionView= new TextView(getContext());
        textDescriptionView.setTextColor(XMLAttributes.getInstance(getContext()).primaryTextColor);
        textDescriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, XMLAttributes.getInstance(getContext()).descriptionTextSize);
        textDescriptionView.setGravity(Gravity.LEFT);
        // The header's LayoutParams object is reused here, so changing it for one text view
        // changes it for the other as well.
        textDescriptionView.setLayoutParams(textViewHeaderParams);
        textWrapper.addView(textDescriptionView);

        itemViewWrapper.addView(textWrapper);

        View line = new View(getContext());

        // The divider is full width with dividerHeight dp. BOTTOM gravity lays it over the lower
        // edge of the row.
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                AnalyticsTracker.dpToPx(XMLAttributes.getInstance(getContext()).dividerHeight, getContext()));
        params.gravity = Gravity.BOTTOM;
        line.setLayoutParams( params );
        line.setBackgroundColor(XMLAttributes.getInstance(getContext()).dividerColor);

        // The wrapper goes in first so the divider draws on top of it.
        addView(itemViewWrapper);
        addView(line);
    }

    public SvgFontView getSvgFontView() {
        return svgFontView;
    }

    public TextView getTextHeaderView() {
        return textHeaderView;
    }

    public TextView getTextDescriptionView() {
        return textDescriptionView;
    }
}
