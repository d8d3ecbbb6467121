// Stand-in for the caller-ID SDK's missing class CustomRatingBar: a row of five star images
// (on/off bitmaps) showing a rating.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomRatingBar extends LinearLayout {
    private Bitmap on, off;
    private int starPadding;
    private boolean onlyForDisplay, halfStars;
    private float rating;

    public CustomRatingBar(Context context) { super(context); }

    public void setStarPadding(int padding) { starPadding = padding; initStars(); }
    public void setStarOnResource(Bitmap bitmap) { on = bitmap; initStars(); }
    public void setStarOffResource(Bitmap bitmap) { off = bitmap; initStars(); }
    public void setOnlyForDisplay(boolean v) { onlyForDisplay = v; }
    public void setHalfStars(boolean v) { halfStars = v; }
    public void setScore(float score) { rating = score; initStars(); }

    public void initStars() {
        removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(getContext());
            star.setPadding(starPadding, 0, starPadding, 0);
            star.setImageBitmap(i < Math.round(rating) ? on : off);
            addView(star);
        }
    }
}
