// Stand-in for the caller-ID SDK's missing class BlockFromContactsActivity: the SDK's block screen,
// opened by the after-call screen's block item. It lists the phone's contacts through
// BlockFromContactsAdapter (a contact already in the block store comes checked; a checked one is
// stored there), above them the dial prefix that numbers without one are blocked under; a tap on
// it opens BlockSelectCountryDialog, whose pick becomes that prefix. Unpicked, the default prefix
// is the one of the device's country (SIM, else locale) in the SDK's country table.
package com.calldorado.android.blocking;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calldorado.android.Logger;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.Country;

import localization.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlockFromContactsActivity extends Activity {
    private BlockSelectCountryDialog countryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlockDbHandler store = new BlockDbHandler(this);
        List<BlockContactObject> contacts = new ArrayList<>();
        try (Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            while (c != null && c.moveToNext()) {
                String[] split = AnalyticsTracker.splitPhoneNumber(this, c.getString(1));
                BlockObject entry = new BlockObject(split[1] != null ? split[1] : getDefaultPrefix(this), split[0], 1, null);
                contacts.add(new BlockContactObject(c.getString(0), c.getString(1), "", store.isBlocked(entry)));
            }
        } catch (SecurityException e) {
            Logger.debug("BlockFromContactsActivity", "contacts not readable: " + e.getMessage());
        }
        final TextView prefix = new TextView(this);
        prefix.setText(LocalizedStrings.forContext(this).selectCountryTitle + ": +" + getDefaultPrefix(this));
        prefix.setOnClickListener(v -> {
            countryDialog = new BlockSelectCountryDialog(this, country -> {
                getSharedPreferences("calldorado", MODE_PRIVATE).edit().putString("blockPrefix", country.dialCode).apply();
                prefix.setText(LocalizedStrings.forContext(this).selectCountryTitle + ": +" + country.dialCode);
                countryDialog.dismiss();
            });
            countryDialog.show();
        });
        ListView list = new ListView(this);
        list.setAdapter(new BlockFromContactsAdapter(this, contacts));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(prefix);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** The dial prefix of numbers without one: the picked country's, else the device's country's. */
    public static String getDefaultPrefix(Context context) {
        String picked = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE).getString("blockPrefix", null);
        if (picked != null) return picked;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (iso == null || iso.isEmpty()) iso = Locale.getDefault().getCountry();
        for (Country c : AnalyticsTracker.getCountries()) {
            if (c.isoCode.equalsIgnoreCase(iso)) return c.dialCode;
        }
        return "";
    }
}
