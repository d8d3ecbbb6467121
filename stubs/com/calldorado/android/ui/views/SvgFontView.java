// Stand-in for the caller-ID SDK's missing class SvgFontView: a glyph of the SDK's icon font,
// drawn as text.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SvgFontView extends TextView {
    public SvgFontView(Context context) {
        this(context, "");
    }

    public void setIcon(String glyph) { setText(glyph); }

    /** Draws the glyph on a round ground. */
    public void setDrawAsCircle(boolean circle) {
        android.graphics.drawable.GradientDrawable ground = new android.graphics.drawable.GradientDrawable();
        ground.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        ground.setColor(0x22000000);
        setBackground(circle ? ground : null);
    }

    public SvgFontView(Context context, String glyph) {
        super(context);
        setText(glyph);
        setGravity(Gravity.CENTER);
    }

    public void setColor(int color) { setTextColor(color); }

    public void setSize(int size) { setTextSize(TypedValue.COMPLEX_UNIT_PX, size); }
}
