package com.albevex.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

/**
 * A tintable list preference.
 */
public class CustomListPreference extends ListPreference {
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------

    TintHelper tint;
    
    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public CustomListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Preferences have no view yet, so only the attributes are read here; the font is applied
        // when the row is bound.
        tint = TintHelper.create(context, attrs);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same attribute reading as the three-argument constructor.
        tint = TintHelper.create(context, attrs);
    }

    public CustomListPreference(Context context) {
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
