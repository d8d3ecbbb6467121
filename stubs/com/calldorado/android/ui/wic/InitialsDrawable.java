// Stand-in for the caller-ID SDK's missing class InitialsDrawable: a round badge showing a
// caller's initials, configured through a builder.
package com.calldorado.android.ui.wic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class InitialsDrawable extends ShapeDrawable {
    private final Builder b;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    private InitialsDrawable(Builder b) {
        super(new OvalShape());
        this.b = b;
        getPaint().setColor(0);
        text.setColor(b.textColor);
        text.setTextSize(b.fontSize);
        text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getIntrinsicWidth() { return b.width; }

    @Override
    public int getIntrinsicHeight() { return b.height; }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawText(b.label, getBounds().centerX(), getBounds().centerY() - (text.descent() + text.ascent()) / 2, text);
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private int width = -1, height = -1, textColor, fontSize = -1;
        private boolean upperCase;
        private String label = "";

        public Builder beginConfig() { return this; }
        public Builder width(int w) { width = w; return this; }
        public Builder height(int h) { height = h; return this; }
        public Builder textColor(int c) { textColor = c; return this; }
        public Builder fontSize(int s) { fontSize = s; return this; }
        public Builder toUpperCase() { upperCase = true; return this; }
        public Builder endConfig() { return this; }

        public InitialsDrawable buildRound(String initials) {
            label = initials == null ? "" : upperCase ? initials.toUpperCase() : initials;
            return new InitialsDrawable(this);
        }
    }
}
