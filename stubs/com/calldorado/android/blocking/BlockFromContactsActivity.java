// Stand-in for the caller-ID SDK's missing class BlockFromContactsActivity: only its default
// dial prefix, the one of the device's country (SIM, else locale) in the SDK's country table.
package com.calldorado.android.blocking;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.Country;

import java.util.Locale;

public class BlockFromContactsActivity {
    public static String getDefaultPrefix(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (iso == null || iso.isEmpty()) iso = Locale.getDefault().getCountry();
        for (Country c : AnalyticsTracker.getCountries()) {
            if (c.isoCode.equalsIgnoreCase(iso)) return c.dialCode;
        }
        return "";
    }
}
