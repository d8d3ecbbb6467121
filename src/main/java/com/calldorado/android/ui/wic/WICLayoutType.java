/*
 * Base view for the caller-information layouts: a RelativeLayout whose setters do nothing and
 * whose getCallerName() returns an empty string, so WICController can call them on any subclass,
 * which inherits these no-ops unless it overrides them.
 */
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.widget.RelativeLayout;

import com.calldorado.data.Search;

public class WICLayoutType extends RelativeLayout {

    public WICLayoutType(Context context) {
        super(context);
    }

    public void setCallerName(String callerName) {
    }

    public void refreshView() {
    }

    public void setCallerDescription(String description) {
    }

    public void setCallerAddress(String address) {
    }

    public void setCallerNumber(String number, Search search) {
    }

    public void setSearch(Search search) {
    }

    public String getCallerName() {
        return "";
    }
}
