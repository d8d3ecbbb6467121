// Stand-in for the caller-ID SDK's missing class CustomRatingBar: a row of five star images
// showing a rating. No caller sets a score, so every star shows the off bitmap.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomRatingBar extends LinearLayout {
    private Bitmap off;
    private int starPadding;

    public CustomRatingBar(Context context) { super(context); }

    public void setStarPadding(int padding) { starPadding = padding; initStars(); }
    public void setStarOnResource(Bitmap bitmap) { }
    public void setStarOffResource(Bitmap bitmap) { off = bitmap; initStars(); }
    public void setOnlyForDisplay(boolean v) { }
    public void setHalfStars(boolean v) { }

    public void initStars() {
        removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(getContext());
            star.setPadding(starPadding, 0, starPadding, 0);
            star.setImageBitmap(off);
            addView(star);
        }
    }
}
