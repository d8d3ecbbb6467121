// Stand-in for Material Components' Snackbar (not served here): the message is shown as a toast.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    private final View view;
    private final CharSequence text;

    private Snackbar(View view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    public static Snackbar make(View view, CharSequence text, int duration) { return new Snackbar(view, text); }

    public void show() { Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show(); }
}
