// Stand-in for the caller-ID SDK's missing class HeaderView: the bar atop the SDK's dialogs,
// a back button (the given image view) and a title.
package com.calldorado.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderView extends LinearLayout {
    public interface BackButtonAction {
        void onBackButton();
    }

    public HeaderView(Context context, ImageView back, String title, final BackButtonAction action) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setOnClickListener(v -> action.onBackButton());
        addView(back);
        TextView text = new TextView(context);
        text.setText(title);
        addView(text);
    }
}
