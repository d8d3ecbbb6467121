/*
 * A Switch that re-tints its thumb and track with multiply color filters whenever its checked
 * state is set, so the tint follows the state.
 */
package com.calldorado.android.ui.Resources;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Switch;

import com.calldorado.android.Logger;

public class CustomizedSwitch extends Switch
{
	// Constructor.
	public CustomizedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setChecked(boolean checked)
	{
		super.setChecked(checked);
		Logger.debug("CustomizedSwitch", "changeColor");

		// The thumb and track are only tinted from API 16 on.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
			int colorNoseOn;
			int colorNoseOff;
			// When checked, thumb and track share one color; when unchecked, the track takes a
			// second color while the thumb keeps the first.
			if ( checked ) {
				colorNoseOn = Color.parseColor("#EAF1BA");
				colorNoseOff = colorNoseOn;
			} else {
				colorNoseOn = Color.parseColor("#EAF1BA");
				colorNoseOff = Color.parseColor("#F2CC27");
			}

			// Either drawable may be null; the exception is only printed, and the state already
			// set by super stays.
			try {
				this.getThumbDrawable().setColorFilter( colorNoseOn, PorterDuff.Mode.MULTIPLY);
				this.getTrackDrawable().setColorFilter( colorNoseOff, PorterDuff.Mode.MULTIPLY);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}
}
