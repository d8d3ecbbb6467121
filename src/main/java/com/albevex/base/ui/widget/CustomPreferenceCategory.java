package com.albevex.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

/**
 * A simple tintable preference category.
 */
public class CustomPreferenceCategory extends PreferenceCategory {
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------

    TintHelper tint;
    
    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Preferences have no view yet, so only the attributes are read here; the font is applied
        // to the title and summary on bind.
        tint = TintHelper.create(context, attrs);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same attribute reading as the three-argument constructor.
        tint = TintHelper.create(context, attrs);
    }

    public CustomPreferenceCategory(Context context) {
        // Reads no attributes; tint stays null with this constructor.
        super(context);
    }

    // ------------------------------------------------------------------------
    // T I N T I N G
    // ------------------------------------------------------------------------

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // do normal
        super.onBindViewHolder(holder);

        // apply the font to the title and summary
        if (tint != null) {
            tint.applyToView(holder.itemView);
        }
    }

}
