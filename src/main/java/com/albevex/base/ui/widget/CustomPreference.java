package com.albevex.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Preference whose title and summary get the light font setting when the row is bound.
 */
public class CustomPreference extends Preference {
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------

    TintHelper tint;
    
    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the attributes are read here, because the row view does not exist until bind.
        tint = TintHelper.create(context, attrs);
    }

    // This contructor is the one used on inflation from XML
    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same attribute reading as the three-argument constructor.
        tint = TintHelper.create(context, attrs);
    }

    // ------------------------------------------------------------------------
    // T I N T I N G
    // ------------------------------------------------------------------------

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // do normal
        super.onBindViewHolder(holder);

        // apply the font to the title and summary
        tint.applyToView(holder.itemView);
    }

}
