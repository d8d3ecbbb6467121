/*
 * A mutable pair of strings, a title and its value.
 */
package com.calldorado.android.ui.debugDialogItems;

public final class LabeledValue {
    public String title;

    public String value;

    public LabeledValue(String title, String value) {
        this.title = title;
        this.value = value;
    }
}
