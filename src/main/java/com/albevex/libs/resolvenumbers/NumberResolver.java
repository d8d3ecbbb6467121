package com.albevex.libs.resolvenumbers;

import and.p2l.R;

import com.albevex.core.util.AppUtils;
import com.albevex.countrydata.CountryInfo;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Numbering rules per country (dial code, access and trunk prefixes, lengths), read once from
 * the raw resource countries.json. A dial code shared by several countries maps to the first one
 * listed.
 */
public final class NumberResolver {
    private static final NumberResolver instance = new NumberResolver();
    private final HashMap<String, CountryInfo> byIso2 = new HashMap<>();
    private final HashMap<String, CountryInfo> byDialCode = new HashMap<>();

    public static NumberResolver getInstance() {
        return instance;
    }

    public CountryInfo getEntry(String iso2) {
        return iso2 == null ? null : byIso2.get(iso2.toLowerCase());
    }

    public CountryInfo findEntryByCode(String dialCode) {
        return dialCode == null ? null : byDialCode.get(dialCode);
    }

    private NumberResolver() {
        try (InputStream in = AppUtils.appContext.getResources().openRawResource(R.raw.countries)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            JSONArray countries = new JSONArray(text.toString("UTF-8"));
            for (int i = 0; i < countries.length(); i++) {
                CountryInfo info = new CountryInfo();
                info.fromJson(countries.getJSONObject(i));
                byIso2.put(info.iso2, info);
                if (!byDialCode.containsKey(info.iddCountryCode)) {
                    byDialCode.put(info.iddCountryCode, info);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("countries.json could not be read", e);
        }
    }
}
