/*
 * Edit text whose compound drawables take the color from the colorTintDrawables attribute and
 * whose font follows the isLightFont attribute, both read by TintHelper. Tinting happens at two
 * points: in the XML constructors for drawables the base class already holds, and in each setter
 * override for drawables set afterwards. Each tinted drawable is mutated first, so other drawables
 * loaded from the same resource keep their own color.
 */
package com.albevex.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A tintable edit text.
 */
public class CustomEditText
    extends AppCompatEditText
{
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------

    TintHelper tint;

    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tint = TintHelper.createForText(context, attrs, this);
    }

    /*
    This is the contructor used when inflating from XML.
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        tint = TintHelper.createForText(context, attrs, this);
    }

    /**
     * No attributes are read here, so tint stays null and neither override tints anything.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    // ------------------------------------------------------------------------
    // T I N T I N G
    // ------------------------------------------------------------------------

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds (Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (tint!=null && tint.isActive()) {
            Drawable[] tintedDrawables =
                    tint.tintDrawables(new Drawable[]{left, top, right, bottom});
            if (tintedDrawables!=null) {
                left = tintedDrawables[0];
                top = tintedDrawables[1];
                right = tintedDrawables[2];
                bottom = tintedDrawables[3];
            }
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void setCompoundDrawables (Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Example: with a tint declared and only a left icon, the array is {icon, null, null,
        // null}; only slot 0 is tinted in place, and the nulls still clear the other three sides.
        if (tint!=null && tint.isActive()) {
            Drawable[] tintedDrawables =
                    tint.tintDrawables(new Drawable[]{left, top, right, bottom});
            if (tintedDrawables!=null) {
                left = tintedDrawables[0];
                top = tintedDrawables[1];
                right = tintedDrawables[2];
                bottom = tintedDrawables[3];
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

}
