// Stand-in for Material Components' FloatingActionButton (com.google.android.material, not served by
// the registries this build reaches): a round image button, inflated from XML.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
