package com.albevex.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView
    extends ImageView
{
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------

    TintHelper tint;

    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawable set from XML during super() was stored untinted, because tint was still
        // null; createForImage tints it and sets it again.
        tint = TintHelper.createForImage(context, attrs, this);
    }

    /*
    This is the contructor used when inflating from XML.
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tint = TintHelper.createForImage(context, attrs, this);
    }

    public CustomImageView(Context context) {
        // tint stays null, so images are stored untinted.
        super(context);
    }

    // ------------------------------------------------------------------------
    // T I N T I N G
    // ------------------------------------------------------------------------

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (tint!=null && tint.isActive()) {
            drawable = tint.tintDrawable(drawable);
        }
        // A null drawable clears the current image.
        super.setImageDrawable(drawable);
    }

}
