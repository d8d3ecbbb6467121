/*
 * Shows the given text as a short Toast near a long-pressed view, above it or below it when there
 * is no room on top; empty text leaves the long press unconsumed.
 */
package com.albevex.base.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class TooltipLongClickListener implements View.OnLongClickListener {
    TooltipLongClickListener(CharSequence text) {
        this.text = text;
    }

    final CharSequence text;

    @Override
    public final boolean onLongClick(View v)
    {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        int[] screenPos = new int[2]; // origin is device display
        Rect displayFrame = new Rect();

        v.getLocationOnScreen(screenPos);
        v.getWindowVisibleDisplayFrame(displayFrame);

        Context context = v.getContext();
        final int width = v.getWidth();
        final int height = v.getHeight();
        final int midx = screenPos[0] + width / 2;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // 48dp in pixels; with density 2.0 this is 96, and a view whose screen top is above 96
        // gets the tooltip below it.
        int tooltipHeight = (int)(48 * context.getResources().getDisplayMetrics().density);
        // Offset from the screen's horizontal center, as CENTER_HORIZONTAL gravity expects: a view
        // centered at x 200 on a 1080-pixel-wide screen gives -340.
        int referenceX = midx - (screenWidth / 2);
        int referenceY = screenPos[1] - displayFrame.top;

        // below the view when it is too close to the top, otherwise above it
        if (screenPos[1] < tooltipHeight) {
            referenceY += height;
        } else {
            referenceY -= tooltipHeight;
        }


        Toast m_tooltip = Toast.makeText(context,text, Toast.LENGTH_SHORT);
        m_tooltip.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, referenceX, referenceY);
        m_tooltip.show();


        return true;
    }
}
