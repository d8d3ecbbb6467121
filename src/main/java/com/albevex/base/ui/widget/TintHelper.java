package com.albevex.base.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevex.base.R;

/**
 * Holds the CustomView attributes. Tinting is active only when colorTintDrawables is declared; the
 * light font setting is independent of it.
 */
public final class TintHelper {
	// ------------------------------------------------------------------------
	// D A T A   M E M B E R S
	// ------------------------------------------------------------------------
		
		
	// are we using light font?
	public boolean lightFont = false;
	
	// OPTIONAL - color tint for the image
	public ColorStateList	tintList;
	/**
	 * Only the default color of the state list is used, and its alpha also sets the drawable
	 * alpha.
	 */
	public int tintColor;
	/**
	 * One filter is shared by every drawable tinted here. It must be reset to null whenever
	 * tintColor changes, otherwise the old color is kept.
	 */
	public PorterDuffColorFilter colorFilter;
	
	// ------------------------------------------------------------------------
	// C O N S T R U C T O R S
	// ------------------------------------------------------------------------
	
	private TintHelper(Context context, AttributeSet attrs) {
		// do any extra customisation
		TypedArray ta = null;
		
		try {
			int attrType = 0;
			int styleRes = 0;
			// With no default style, values come only from the XML attributes, any style they
			// name, and the theme.
			ta =
			context.obtainStyledAttributes(attrs, R.styleable.CustomView, attrType, styleRes);
			
			// Only attributes that are actually set are listed, so unset ones keep the field
			// defaults.
			int count = ta.getIndexCount();
			for (int i=0; i<count; i++) {
				// get the index
				int idx = ta.getIndex(i);
				
				if (idx == R.styleable.CustomView_colorTintDrawables) {
					// get it
					tintList = ta.getColorStateList(idx);
					// convert to single color;
					// assume default
					tintColor = tintList.getDefaultColor();
				} else
				if (idx == R.styleable.CustomView_isLightFont) {
					// flag it
					lightFont = ta.getBoolean(idx, false);
				}
			} //for
		} //try
		finally {
			// Recycled in finally so the TypedArray is released even if reading throws.
			if (ta!=null) ta.recycle();
		}
	}

	// ------------------------------------------------------------------------
	// M E T H O D S
	// ------------------------------------------------------------------------
	
	// standard entry point
	static public TintHelper create(Context context, AttributeSet attrs) {
		return new TintHelper(context, attrs);
	}

	// -------------------------------------------------------------------
	// D R A W A B L E   H E L P E R S
	// -------------------------------------------------------------------
		
	// constructs plus applies to ImageView
	static public TintHelper createForImage(Context context, AttributeSet attrs, ImageView iv) {
		TintHelper ret = create(context, attrs);
		
		// Tints only an image that is already present when the helper is created.
		if (ret.isActive()) {
			Drawable img = iv.getDrawable();
			if (img!=null) {
				// tint the icon
				img = ret.tintDrawable(img);
				
				// sync it back to image view
				iv.setImageDrawable(img);
			}
		}
		
		// done
		return ret;
	}

	// constructs plus applies to textview
	static public TintHelper createForText(Context context, AttributeSet attrs, TextView tv) {
		TintHelper ret = create(context, attrs);

		// The font is applied whether or not a tint is active.
		applyLightFont(context, ret.lightFont, tv);
		
		ret.applyToText(tv);
		
		// done
		return ret;
	}

	public final void applyToText(TextView tv) {

		if (isActive()) {
			// assume tinting of compoundIcons
			Drawable[] tintedDrawables =
					tintDrawables(tv.getCompoundDrawables());
			
			// assign them back
			if (tintedDrawables!=null) {
				// The intrinsic-bounds setter resets each drawable's bounds to its intrinsic size.
				tv.setCompoundDrawablesWithIntrinsicBounds(tintedDrawables[0], tintedDrawables[1],
						tintedDrawables[2], tintedDrawables[3]);
			}
		}

	}

	public final void applyToView(View v) {
		// apply to the title
		TextView tv =
		(TextView) v.findViewById(android.R.id.title);
		// Uses the standard preference title and summary ids. A missing view is skipped by
		// applyLightFont.
		applyLightFont(v.getContext(), lightFont, tv);

		// and subtitle
		tv =
		(TextView) v.findViewById(android.R.id.summary);
		applyLightFont(v.getContext(), lightFont, tv);
	}
	
	// -------------------------------------------------------------------------
	// L O W E R   L E V E L   S T U F F
	// -------------------------------------------------------------------------

	// apply the font to the label
	static private void applyLightFont(Context ctx, boolean lightFont, TextView tv)  {
		// skip missing views and the layout editor
		if (tv!=null && !tv.isInEditMode()) {
			FontManager.instance.applyTo(ctx, lightFont, tv);
		}
	}

	/**
	 * Tints each non-null drawable of the given set (if there is a tint declared).
	 * <p>
	 * The same array of drawables gets returned, suitably modified.
	 * 
	 * @param src
	 * 			The input drawables.
	 */
	public final Drawable[] tintDrawables(Drawable[] src) {
		
		// skip out if no tint
		if (tintList != null) {
			// check/do tint
			if (src!=null) {
				
				// paint if needed
				for (int i=0; i<src.length; ++i) {
					// Null slots are kept, and the array is modified in place.
					if (src[i]!=null) {
						src[i] = tintDrawable(src[i]); 
					}
				}
				
			} //if
		} //if

		// Returns the same array object, unchanged when there is no tint.
		return src;
		
	}
	
	/**
	 * Colorize a drawable with the tint color.
	 * 
	 * @param image
	 */
	public final Drawable tintDrawable(Drawable image) {
		if (tintList !=null) {
			// prepare filter for colorize
			if (colorFilter ==null) {
				// filter is reused for all the images we do
				colorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			}

			// plug it in
			if (image!=null) {
				// mutate() keeps the filter from affecting other drawables that share the same
				// constant state.
				image.mutate().setColorFilter(colorFilter);
				// For example, a tintColor of 0x80FF0000 has alpha 128, so the drawable draws at
				// about half opacity.
				image.setAlpha(Color.alpha(tintColor));
			}
			
		} //if
        return image;
	}

	/**
	 * Active means a tint list was declared in XML.
	 */
	public final boolean isActive() {
		return tintList !=null;
	}

}
