// Stand-in for the caller-ID SDK's missing class ManualSearchHelper: starts a manual search
// through the SDK facade (which records it; no search server here).
package com.calldorado;

import android.content.Context;

import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;

public class ManualSearchHelper {
    public static void search(Context context, CDOPhoneNumber number, CDOSearchProcessListener listener, boolean fromAftercall) {
        Calldorado.search(context, number, listener);
    }
}
