/*
 * Holds the text, icon id, creation time and expiry of a re-engagement prompt. The public
 * constructor fills in the Arrow icon and the current time, and the expiry is set one below
 * Long.MAX_VALUE.
 */
package com.calldorado.android.ui.views.reengagement;

import com.calldorado.Calldorado;

import java.util.Calendar;

public class ReEngagementField {
    public String title;
    public String message;
    public String buttonText;
    public int iconId;
    public long timestamp;
    public long expiration;
    public byte[] iconBytes;

    public ReEngagementField(String title, String message, String buttonText) {
        // The timestamp is the current time in milliseconds since the epoch, read through
        // Calendar.
        this(title, message, buttonText, Calldorado.ReEngagementIcon.Arrow, Calendar.getInstance().getTime().getTime());
    }

    private ReEngagementField(
            String title,
            String message,
            String buttonText,
            Calldorado.ReEngagementIcon icon,
            long timestamp
    ) {

        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        // A null icon maps to id 0.
        iconId = icon == null ? 0 : icon.id;
        this.timestamp = timestamp;
        expiration = Long.MAX_VALUE - 1;
    }

}
