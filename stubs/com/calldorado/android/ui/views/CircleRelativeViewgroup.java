// Stand-in for the caller-ID SDK's missing class CircleRelativeViewgroup: a RelativeLayout the
// caller card declares for a round frame.
package com.calldorado.android.ui.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class CircleRelativeViewgroup extends RelativeLayout {
    public CircleRelativeViewgroup(Context context) { super(context); }
}
