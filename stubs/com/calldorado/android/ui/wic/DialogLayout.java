// Stand-in for the caller-ID SDK's missing class DialogLayout: the overlay's quick-SMS dialog, a
// message field (with a default text) and Send / Cancel, reporting to the layout's callback.
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calldorado.android.R;

public class DialogLayout extends LinearLayout {
    public final EditText message;
    public final Button send, cancel;

    public DialogLayout(Context context, WICLayoutA.CustomSmsCallback callback) {
        this(context, false, callback);
    }

    public DialogLayout(Context context, boolean withSecondaryView, final WICLayoutA.CustomSmsCallback callback) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(VERTICAL);
        box.setBackgroundColor(0xFFFFFFFF);
        message = new EditText(context);
        message.setText(R.string.cdo_quick_sms_default);
        send = new Button(context);
        send.setText(R.string.cdo_quick_sms_send);
        send.setOnClickListener(v -> callback.onSmsSent(message.getText().toString()));
        cancel = new Button(context);
        cancel.setText(R.string.cdo_quick_sms_cancel);
        cancel.setOnClickListener(v -> callback.onDismiss());
        box.addView(message);
        box.addView(send);
        box.addView(cancel);
        addView(box);
    }
}
