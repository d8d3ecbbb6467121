package com.albevex.core.util

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Span that opens the given activity class when clicked and is drawn without underline.
 */
class ClickableLinkSpan constructor(private val activity: Activity, private val cls: Class<*>) : ClickableSpan() {
    /**
     * Starts cls with an explicit intent from the stored activity; no extras are passed.
     */
    override fun onClick(widget: View) {
        val intent = Intent(activity, cls)
        activity.startActivity(intent)
    }

    /**
     * Keeps the base link styling, then turns off only the underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
