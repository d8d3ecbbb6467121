// Stand-in for the caller-ID SDK's missing class QuickActionView: the overlay's row of quick
// actions and the listener its contact views report taps to.
package com.calldorado.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class QuickActionView extends LinearLayout {
    public interface QuickActionListener {
        void onSearchClick();

        void onSmsClick();

        void onMuteClick();

        void onCallClick();

        void onSaveClick();

        void onBlockClick();

        void onShareClick();
    }

    public QuickActionView(Context context) { super(context); }

    /** Spam callers: the row turns to the spam colour (set by the caller). */
    public void showSpamState() { setAlpha(0.9f); }
}
