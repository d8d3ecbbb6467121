// Stand-in for the caller-ID SDK's missing class WICLayout: the overlay of the other WIC types
// (not "a"); only its frame, which shows nothing of the caller.
package com.calldorado.android.ui.wic;

import android.content.Context;

public class WICLayout extends WICLayoutType {
    public WICLayout(Context context, boolean testMode, boolean hideWic, WICController controller) {
        super(context);
    }
}
