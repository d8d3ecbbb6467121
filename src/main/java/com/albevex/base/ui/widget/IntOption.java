/*
 * Holds an int value together with a flag telling whether it was ever set.
 */
package com.albevex.base.ui.widget;

public final class IntOption {

    public boolean isSet = false;
    public int value;

    public IntOption() {
        this.isSet = false;
    }

    public IntOption(int value) {
        this.isSet = true;
        this.value = value;
    }

}
