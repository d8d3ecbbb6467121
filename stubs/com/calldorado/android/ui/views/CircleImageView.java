// Stand-in for the caller-ID SDK's missing class CircleImageView: the SDK's round avatar view,
// an ImageView clipped to a circle with a fill and a border.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
        fill.setColor(0);
        border.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int width) { border.setStrokeWidth(width); invalidate(); }

    public void setBorderColor(int color) { border.setColor(color); invalidate(); }

    public void setFillColor(int color) { fill.setColor(color); invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, fill);
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (border.getStrokeWidth() > 0) canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - border.getStrokeWidth() / 2, border);
    }
}
