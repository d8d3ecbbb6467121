// Stand-in for the caller-ID SDK's missing class com.calldorado.data.Phone: a phone of a search
// result contact, and checks on a search's numbers.
package com.calldorado.data;

import android.text.TextUtils;

public class Phone {
    public String number;

    public static boolean hasRawNumber(Search search) { return search != null && !TextUtils.isEmpty(search.getRawNumber()); }

    public static boolean hasFormattedNumber(Search search) { return search != null && !TextUtils.isEmpty(search.getFormattedNumber()); }
}
