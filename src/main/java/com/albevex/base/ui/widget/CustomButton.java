package com.albevex.base.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A custom button with tintable drawables.
 */
public class CustomButton
        extends AppCompatButton {
    // ------------------------------------------------------------------------
    // D A T A   M E M B E R S
    // ------------------------------------------------------------------------

    public enum ButtonType {
        /**
         * Show the text.
         */
        Text,
        /**
         * Show only the image.
         */
        Image,
        /**
         * Show both the image and text.
         */
        Both
    }

    /**
     * Null when built with the one-argument constructor; then drawables pass through untinted and
     * the light font is never applied.
     */
    TintHelper tint;

    /**
     * Display mode of button.
     */
    public ButtonType displayMode;

    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets Both. The others leave displayMode null, and setTextAndIcon
        // then treats it like Both.
        displayMode = ButtonType.Both;
        // During super(), the drawable overrides run while tint is still null, so drawables from
        // XML stay untinted until createForText tints them and applies the font.
        tint = TintHelper.createForText(context, attrs, this);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        tint = TintHelper.createForText(context, attrs, this);
    }

    public CustomButton(Context context) {
        super(context);
    }
    // ------------------------------------------------------------------------
    // T I N T I N G
    // ------------------------------------------------------------------------

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds (Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Tinting on every assignment gives drawables set later the same color. Null slots stay
        // null.
        if (tint != null && tint.isActive()) {
            Drawable[] tintedDrawables =
                    tint.tintDrawables(new Drawable[]{left, top, right, bottom});
            if (tintedDrawables != null) {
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
        if (tint != null && tint.isActive()) {
            Drawable[] tintedDrawables =
                    tint.tintDrawables(new Drawable[]{left, top, right, bottom});
            if (tintedDrawables != null) {
                left = tintedDrawables[0];
                top = tintedDrawables[1];
                right = tintedDrawables[2];
                bottom = tintedDrawables[3];
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Call this to setup both the text and the icon.
     * Which of them is shown depends on the display mode.
     * @param text text resource
     * @param btnIcon drawable resource shown on top
     */
    public final void setTextAndIcon(Context ctx, int text, int btnIcon) {
        // do we want to show text?
        if (displayMode != ButtonType.Image) {
            // set text in standard technique
            setText(text);
        }

        // do we want to show image?
        if (displayMode != ButtonType.Text) {
            // set image as top drawable
            this.setCompoundDrawablesWithIntrinsicBounds(null, androidx.core.content.ContextCompat.getDrawable(ctx, btnIcon), null, null);
        }
    }

    /**
     * Switching to Text clears the drawables and switching to Image clears the text. Switching
     * back does not restore them; call setTextAndIcon again.
     */
    public final void setDisplayMode(ButtonType buttonType) {
        // save it
        this.displayMode = buttonType;

        // case
        if (displayMode == ButtonType.Text) {
            // no image
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // text already in
        } else
        if (displayMode == ButtonType.Image) {
            // no text
            super.setText("");
            // image already in
        }
        // both -> both remain!!
    }

    final public void setTintColor(int theColor) {
        // Does nothing unless a tint list was declared in XML. Only the color can change here;
        // tinting cannot be turned on.
        if (tint != null && tint.isActive()) {
            tint.tintColor = theColor;
            // the filter is rebuilt with the new color on the next tint
            tint.colorFilter = null;
            // Reapplies the tint to the current compound drawables so the new color shows at once.
            tint.applyToText(this);
		}
	}

}
