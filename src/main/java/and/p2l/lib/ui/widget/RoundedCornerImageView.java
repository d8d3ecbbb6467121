/*
 * Clips an ImageView's drawing to a rounded rectangle whose four corner radii come from XML
 * attributes. onSizeChanged stores the view bounds. Each onDraw adds the rounded rectangle to the
 * path, clips to it, draws the image and then empties the path for the next frame.
 */
package and.p2l.lib.ui.widget;

import and.p2l.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundedCornerImageView extends ImageView {
    private RectF rect;
    private final Path path = new Path();

    /**
     * Four x/y pairs, one per corner. Each pair gets the same value, so every corner is circular.
     */
    private float[] radii = new float[8];

    public RoundedCornerImageView(Context context) {
        super(context);
        initCorners(null, 0);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorners(attrs, 0);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCorners(attrs, defStyle);
    }

    private void initCorners(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView, defStyle, 0);
            // radii pairs in order: top-left, top-right, bottom-right, bottom-left
            radii[0] = a.getDimensionPixelSize(0, 0);
            radii[1] = radii[0];
            radii[2] = a.getDimensionPixelSize(1, 0);
            radii[3] = radii[2];
            radii[4] = a.getDimensionPixelSize(3, 0);
            radii[5] = radii[4];
            radii[6] = a.getDimensionPixelSize(2, 0);
            radii[7] = radii[6];
            a.recycle();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering is set so canvas.clipPath in onDraw takes effect where
            // hardware-accelerated drawing does not support it.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On API 11 through 15 the image is drawn without clipping, so the corners stay square
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            super.onDraw(canvas);
        } else {
            // rect is null until onSizeChanged has run, so this relies on the view being sized
            // before it draws.
            path.addRoundRect(rect, radii, Path.Direction.CW);

            canvas.clipPath(path);
            super.onDraw(canvas);

            // Without the rewind every frame would add another rectangle to the path.
            path.rewind();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new RectF(0, 0, w, h);
    }
}
