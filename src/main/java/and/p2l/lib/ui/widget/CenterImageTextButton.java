/*
 * Draws a button's top compound drawable and its text as one block centred in the view. onDraw
 * first blanks the text and drawables so the base Button paints only its background, then restores
 * them and paints the bitmap and text itself. Without a top drawable it draws like a plain button.
 */
package and.p2l.lib.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CenterImageTextButton extends Button {

    // region Members
    private Paint textPaint = new Paint();

    private String text = null;

    private float textSize = 0;
    // endregion

    // The constructor XML inflation uses.
    public CenterImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CenterImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // region Inherited Methods
    @Override
    public void onDraw(Canvas canvas) {

        // Text and size are read before setText("") below clears the text.
        text = getText().toString();
        textSize = getTextSize();

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getCurrentTextColor());

        
        // Index 1 is the top drawable in left, top, right, bottom order.
        Drawable drawable = getCompoundDrawables()[1];
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        // Only a BitmapDrawable, or a StateListDrawable whose current state is a BitmapDrawable,
        // works here. Any other type throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) (drawable instanceof StateListDrawable ?
                ((StateListDrawable) drawable).getCurrent() :
                ((BitmapDrawable) drawable).getCurrent())).getBitmap();

        // Clearing first makes super.onDraw paint the background only. Restoring afterwards keeps
        // getText and the drawables unchanged for the rest of the view.
        setText("");
        setCompoundDrawables(null, null, null, null);

        super.onDraw(canvas);

        setText(text);
        setCompoundDrawables(null, drawable, null, null);

        int componentWidth = getMeasuredWidth();
        int componentHeight = getMeasuredHeight();

        // Measure bitmap size
        int iconWidth = bitmap.getWidth();
        int iconHeight = bitmap.getHeight();

        // Measure text width and height
        textPaint.setTextSize(textSize);

        float textWidth = textPaint.measureText(text);
        float textHeight = textSize;
        // The block is the icon stacked over one line of text, e.g. a 48 px icon with 32 px text
        // gives 80.
        float textBlockHeight = iconHeight + textHeight;

        // Calculate top-left position of icon
        float iconX = (componentWidth - iconWidth) / 2;
        // Integer division: for a 200x200 view, iconX = (200-48)/2 = 76 and iconY = (200-80)/2 =
        // 60.
        float iconY = (componentHeight - textBlockHeight) / 2;

        // Draw bitmap & text on center
        canvas.drawBitmap(bitmap, iconX, iconY, null);
        // drawText places the baseline, so with the numbers above the text baseline sits at
        // 60+32+48 = 140, just below the icon.
        canvas.drawText(text, (componentWidth - textWidth) / 2, iconY + textSize + iconHeight, textPaint);
    }
    // endregion
}
