// Stand-in for the caller-ID SDK's missing class AdResultSet: a loaded ad (its view container) and
// what triggered its loading.
package com.calldorado.android.ad;

import android.content.Context;
import android.view.ViewGroup;

public class AdResultSet {
    public enum AdTrigger { CALL, END_CALL, RECOVERED }

    public interface Container { ViewGroup getView(); }

    public Container container;
    public AdTrigger trigger;

    public String describe(Context context) { return "AdResultSet{trigger=" + trigger + "}"; }
}
