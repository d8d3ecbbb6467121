// Stand-in for the obfuscated com.crashlytics.android.a_2 that CursorListFragment calls as
// a_2.d().c: d() gives the started Crashlytics kit (see Crashlytics.getInstance()).
package com.crashlytics.android;

public final class a_2 {
    private a_2() {
    }

    public static Crashlytics d() {
        return Crashlytics.getInstance();
    }
}
