// Stand-in for the caller-ID SDK's missing class WICCustomSmsDialog: the overlay's free-text SMS
// dialog, the same form as the quick-SMS dialog.
package com.calldorado.android.ui.wic;

import android.content.Context;

public class WICCustomSmsDialog extends DialogLayout {
    public WICCustomSmsDialog(Context context, WICLayoutA.CustomSmsCallback callback) {
        super(context, callback);
        message.setText("");
    }
}
