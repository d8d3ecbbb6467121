/*
 * Resolves a raw phone number to country, state, city, operator and line type. resolve normalises
 * the number and splits off a country dial code, taken either from a leading '+' or from the home
 * country. It then hands the national part to resolveWithCountry, which tries successively shorter
 * leading prefixes through resolveByPrefix against RecordLookup tables. Hits and misses are
 * memoised per "dialCode_prefix" key in static caches shared by all callers, and clearCaches
 * empties them. Cached results are stored before the India-specific operator adjustment, which
 * depends on the digits after the prefix and is reapplied on every hit.
 */
package com.albevex.libs.resolvenumbers;

import com.albevex.countrydata.CountryInfo;
import com.albevex.libs.storage.RecordLookup;
import com.albevex.libs.storage.StoreCache;

import java.util.HashMap;
import java.util.HashSet;

public final class PhoneResolver {
    /**
     * Values are clones taken before applyOperator runs, and each hit is cloned again before it is
     * adjusted, so the cached copy never changes.
     */
    private static final HashMap<String, ResolvedNumber> resolvedCache = new HashMap<>(200);
    /**
     * Holds keys whose prefix was non-numeric or had no record, so a repeated miss skips the table
     * lookup.
     */
    private static final HashSet<String> invalidCache = new HashSet<>();
    private static final HashMap<String, HashMap<Long, String>> lookupCache = new HashMap<>(5);
    private static final PhoneResolver instance = new PhoneResolver();
    
    public static PhoneResolver getInstance() {
        return instance;
    }
    
    public static boolean isUnknown(final String n) {
        return n == null || n.equalsIgnoreCase("unknown") || n.equalsIgnoreCase("-1") || n.equalsIgnoreCase("-2");
    }
    
    
    /**
     * strict skips the length-range check in resolveWithCountry. Whenever an object is returned,
     * its status is "RESOLVED" and its number is the original input.
     */
    public final ResolvedNumber resolve(final String number, final boolean strict) {
        final String trimmedNumber = PhoneNumberUtils2.digitsOnly(number);
        int length = trimmedNumber.length();
        String value = trimmedNumber;
        ResolvedNumber resolvedNumber = null;
        String dialCode = null;
        CountryInfo countryInfo = null;
        boolean international = true;
        if (isUnknown(value)) {
            resolvedNumber = new ResolvedNumber();
        }
        else {
            if (!value.startsWith("+")) {
                // A number that begins with the home country's international access code is
                // rewritten to '+' form here, so it takes the international branch below.
                value = CountryRegistry.getInstance().toInternationalFormat(value);
                length = value.length();
            }
            if (value.startsWith("+")) {
                // try the longest country code first, at most four digits
                int i = value.length() - 1;
                // Example: "+919876543210" tries "9198", then "919", then "91". If "91" matches, i
                // is 2 and the national part becomes "9876543210".
                if (i > 4) {
                    i = 4;
                }
                for (; i > 0; --i) {
                    final String code = value.substring(1, i + 1);
                    countryInfo = NumberResolver.getInstance().findEntryByCode(code);
                    if (countryInfo != null) {
                        break;
                    }
                }
                // When no code of one to four digits matches, dialCode stays null and the whole
                // '+' string goes on to resolveWithCountry.
                if (countryInfo != null) {
                    value = value.substring(i + 1, length);
                    dialCode = countryInfo.iddCountryCode;
                }
            }
            else {
                // National format: the home country's dial code is assumed, and the country's
                // nddPrefix is removed if the number starts with it.
                dialCode = CountryRegistry.getInstance().getHomeDialCode();
                international = false;
                if (dialCode != null) {
                    final CountryInfo info = countryInfo = NumberResolver.getInstance().findEntryByCode(dialCode);
                    if (info != null) {
                        if (value.startsWith(info.nddPrefix)) {
                            value = value.substring(info.nddPrefix.length(), length);
                        }
                        else {
                            final int maxLen = Integer.parseInt(info.maximumLength);
                            // A number longer than ten digits for dial code 1 or 91, without the
                            // national prefix, is treated as already carrying its country code;
                            // e.g. with home India, "919876543210" is retried as "+919876543210".
                            // Numbers starting "1800" stay national.
                            if ((dialCode.equals("1") || dialCode.equals("91")) && !value.startsWith("1800") && length > 10) {
                                resolvedNumber = resolve("+" + value, strict);
                                if (resolvedNumber != null) {
                                    resolvedNumber.number = number;
                                    resolvedNumber.status = "RESOLVED";
                                }
                                return resolvedNumber;
                            }
                        }
                    }
                }
            }
            resolvedNumber = resolveWithCountry(value, dialCode, strict, international);
            if (resolvedNumber != null) {
                if (dialCode != null) {
                    // Rebuilt from the dial code and the national part, e.g. "+91" plus
                    // "9876543210".
                    resolvedNumber.numberGoodFormat = "+" + dialCode + value;
                }
                if (countryInfo != null) {
                    resolvedNumber.extraInfo = countryInfo.iso2;
                }
            }
        }
        if (resolvedNumber != null) {
            resolvedNumber.number = number;
            resolvedNumber.status = "RESOLVED";
        }
        return resolvedNumber;
    }
    
    /**
     * Never returns null: when no prefix resolves, it returns a placeholder whose fields read
     * "Unknown".
     */
    private static ResolvedNumber resolveWithCountry(final String number, final String countryCode, final boolean strict, final boolean isInternationalFormat) {
        ResolvedNumber resolvedNumber = null;
        final int length = number.length();
        int invalidInput = 0;
        final CountryInfo entry = NumberResolver.getInstance().findEntryByCode(countryCode);
        if (entry != null) {
            int minLen = 0;
            int maxLen = 0;
            // A bound that fails to parse leaves both bounds at 0, so only strict mode or an empty
            // number passes the range check.
            try {
                minLen = Integer.parseInt(entry.minimumLength);
                maxLen = Integer.parseInt(entry.maximumLength);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (strict || (length >= minLen && length <= maxLen)) {
                if (countryCode != null && entry.supported.equals("1")) {
                    // The search starts at partMaxLength, capped at the number's length, and works
                    // down to partMinLength, longest prefix first; e.g. bounds 6 and 2 on
                    // "9876543210" try "987654" down to "98". The three characters after each
                    // prefix, or 'a' past the end, feed the operator rules.
                    int start = Integer.parseInt(entry.partMaxLength);
                    final int end = Integer.parseInt(entry.partMinLength);
                    if (start > length) {
                        start = length;
                    }
                    int i = start;
                    do {
                        final String num = number.substring(0, i);
                        char v1 = 'a';
                        if (number.length() > i) {
                            v1 = number.charAt(i);
                        }
                        char v2 = 'a';
                        if (number.length() > i + 1) {
                            v2 = number.charAt(i + 1);
                        }
                        char v3 = 'a';
                        if (number.length() > i + 2) {
                            v3 = number.charAt(i + 2);
                        }
                        resolvedNumber = resolveByPrefix(num, countryCode, v1, v2, v3);
                    } while (resolvedNumber == null && --i >= end);
                }
            }
            else {
                invalidInput = 1;
            }
        }
        if (resolvedNumber == null) {
            resolvedNumber = new ResolvedNumber();
            resolvedNumber.city = "Unknown";
            resolvedNumber.district = "Unknown";
            resolvedNumber.state = "Unknown";
            resolvedNumber.country = "Unknown";
        }
        // An out-of-range length overwrites only the local fields, not country, so the country
        // name can still be filled in below.
        if (invalidInput != 0) {
            resolvedNumber.city = "INVALID INPUT";
            resolvedNumber.district = "INVALID INPUT";
            resolvedNumber.state = "INVALID INPUT";
        }
        if (entry == null) {
            resolvedNumber.country = "Unknown";
        }
        else if (!ResolvedNumber.isMeaningful(resolvedNumber.country) && (!(entry.supported.equals("1") && !ResolvedNumber.isMeaningful(resolvedNumber.city) && !ResolvedNumber.isMeaningful(resolvedNumber.state)) || isInternationalFormat)) {
            resolvedNumber.country = NumberResolver.getInstance().findEntryByCode(entry.iddCountryCode).name;
        }
        return resolvedNumber;
    }
    
    /**
     * Returns null on a miss, so resolveWithCountry tries a shorter prefix.
     */
    private static ResolvedNumber resolveByPrefix(final String prefix, final String countryCode, final char v1, final char v2, final char v3) {
        ResolvedNumber resolvedNumber = null;
        final String key = countryCode + "_" + prefix;
        if (invalidCache.contains(key)) {
            return null;
        }
        resolvedNumber = PhoneResolver.resolvedCache.get(key);
        if (resolvedNumber != null) {
            resolvedNumber = (ResolvedNumber)resolvedNumber.clone();
            applyOperator(resolvedNumber, countryCode, v1, v2, v3);
            return resolvedNumber;
        }
        int code;
        try {
            // Prefixes too long for an int also fail here, not only those with letters, and both
            // are cached as invalid.
            code = Integer.parseInt(prefix);
        }
        catch (NumberFormatException e) {
            invalidCache.add(key);
            return null;
        }
        String prefix2 = prefix;
        // For dial code 1 only the three-digit area code is looked up. For 86, a mobile prefix
        // drops its leading '1' and keeps the next six digits, e.g. "1381234" becomes "381234",
        // while landline prefixes keep three digits.
        if (countryCode.equals("1")) {
            if (prefix.length() >= 3) {
                prefix2 = prefix.substring(0, 3);
            }
        }
        else if (countryCode.equals("86")) {
            if (prefix.startsWith("1")) {
                if (prefix.length() >= 7) {
                    prefix2 = prefix.substring(1, 7);
                }
            }
            else if (prefix.length() >= 3) {
                prefix2 = prefix.substring(0, 3);
            }
        }
        RecordLookup lookup;
        // UK prefixes are looked up in the city table; all others use the state table.
        if (countryCode.equals("44")) {
            lookup = RecordLookup.getInstance(countryCode, StoreCache.Level.CITY);
        }
        else {
            lookup = RecordLookup.getInstance(countryCode, StoreCache.Level.STATE);
        }
        // A missing table returns null without caching anything, so a later call may try again.
        if (lookup == null) {
            return null;
        }
        final String value = lookup.lookup(Long.valueOf(prefix2), true);
        if (value != null) {
            resolvedNumber = new ResolvedNumber();
            if (countryCode.equals("86")) {
                // China records hold "city:state", and the type depends on whether the prefix
                // starts with '1'.
                final String[] split = value.split(":");
                if (split.length > 1) {
                    resolvedNumber.state = split[1];
                    resolvedNumber.city = split[0];
                }
                if (prefix.startsWith("1")) {
                    resolvedNumber.type = "mobile";
                }
                else {
                    resolvedNumber.type = "landline";
                }
            }
            else if (countryCode.equals("44")) {
                resolvedNumber.city = value;
                resolvedNumber.type = "landline";
            }
            else {
                // Other countries take the state from the state table. City, district, operator
                // and type come from tables keyed by the full prefix, and a "city,district" record
                // is split at the comma.
                resolvedNumber.state = value;
                final RecordLookup cityLookup = RecordLookup.getInstance(countryCode, StoreCache.Level.CITY);
                if (cityLookup != null) {
                    resolvedNumber.city = cityLookup.lookup(code, false);
                    if (resolvedNumber.city != null) {
                        final String[] split2 = resolvedNumber.city.split(",");
                        resolvedNumber.city = split2[0];
                        if (split2.length == 2) {
                            resolvedNumber.district = split2[1];
                        }
                    }
                    else {
                        resolvedNumber.city = "";
                    }
                }
                // A failure in the operator or type table is printed and leaves that field as it
                // was.
                try {
                    final RecordLookup operatorLookup = RecordLookup.getInstance(countryCode, StoreCache.Level.OPERATOR);
                    if (operatorLookup != null) {
                        resolvedNumber.operator = operatorLookup.lookup(code, false);
                    }
                    final RecordLookup typeLookup = RecordLookup.getInstance(countryCode, StoreCache.Level.ML);
                    if (typeLookup != null) {
                        resolvedNumber.type = typeLookup.lookup(code, false);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (countryCode.equals("1")) {
                    // For dial code 1, the stored country name, normalised to the "USA" or "UK"
                    // spelling, overrides the default.
                    final RecordLookup countryLookup = RecordLookup.getInstance(countryCode, StoreCache.Level.COUNTRY);
                    if (countryLookup != null) {
                        String country = countryLookup.lookup(Long.valueOf(prefix2), true);
                        if (country != null) {
                            country = CountryRegistry.normalizeCountryName(country);
                            resolvedNumber.country = country;
                        }
                    }
                }
            }
            resolvedNumber.status = "RESOLVED";
            // The cache keeps a copy without the operator adjustment; applyOperator then tailors
            // the object that is returned.
            PhoneResolver.resolvedCache.put(key, (ResolvedNumber)resolvedNumber.clone());
            applyOperator(resolvedNumber, countryCode, v1, v2, v3);
        }
        else {
            invalidCache.add(key);
        }
        return resolvedNumber;
    }
    
    /**
     * Only Indian landlines change. The digit after the prefix picks the operator, and the state
     * and the next two digits refine some cases: '2' gives "Mtnl" for Delhi, New Delhi or Mumbai
     * and "Bsnl" otherwise, and '7','9','3' gives "Mts". Digits '0', '1', '8', '9' and 'a' clear
     * the operator, while '5' and '7' combinations without a rule keep the looked-up value.
     */
    private static void applyOperator(final ResolvedNumber rs, final String countryCode, final char v1, final char v2, final char v3) {
        if (countryCode.equals("91") && "landline".equals(rs.type)) {
            switch (v1) {
                case '2':
                    if (rs.state.equals("New Delhi") || rs.state.equals("Delhi") || rs.state.equals("Mumbai")) {
                        rs.operator = "Mtnl";
                        break;
                    }
                    rs.operator = "Bsnl";
                    break;
                case '3': {
                    rs.operator = "Reliance";
                    break;
                }
                case '4': {
                    rs.operator = "Airtel";
                    break;
                }
                case '5': {
                    if (rs.state.equals("Punjab")) {
                        rs.operator = "Hfcl";
                        break;
                    }
                    if (rs.state.equals("Rajasthan")) {
                        rs.operator = "Mts";
                        break;
                    }
                    break;
                }
                case '6': {
                    rs.operator = "Tata Indicom";
                    break;
                }
                case '7': {
                    if (v2 == '1') {
                        rs.operator = "Vodafone";
                        break;
                    }
                    if (v2 == '9') {
                        if (v3 == '1' || v3 == '2') {
                            rs.operator = "Videocon";
                        }
                        else if (v3 == '3') {
                            rs.operator = "Mts";
                        }
                        else if (v3 == '4') {
                            rs.operator = "Aircel";
                        }
                        break;
                    }
                    break;
                }
                default: {
                    rs.operator = "";
                    break;
                }
            }
        }
    }
    
    /**
     * The inner lookup maps are cleared before the outer map drops them.
     */
    public static void clearCaches() {
        resolvedCache.clear();
        invalidCache.clear();
        for (final HashMap<Long, String> caches : lookupCache.values()) {
            caches.clear();
        }
        lookupCache.clear();
    }
    
    private PhoneResolver() {
    }
}
