/*
 * Holds process-wide static caches that map phone numbers to contact ids, names and photo URIs,
 * and falls back to a ContactsHelper lookup on a miss unless lookupDisabled is set. Almost every
 * path first runs the number through normalizeNumber. That method converts keypad letters, keeps
 * only digits and '+', and rewrites numbers into a "+dialcode" form using the home country's
 * prefixes, memoizing each result in normalizedCache. Names are kept twice: once under the number
 * as given, for getOriginalName and serializeNames, and once under its normalized form, for
 * getContactName. Grouped numbers collect the raw spellings of a number under its normalized key.
 */
package and.p2l.lib.blocking;

import and.carrier.lib.lookup.ContactsHelper;
import com.albevex.core.util.AppUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;

import com.albevex.countrydata.CountryInfo;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.resolvenumbers.NumberResolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

final public class ContactCache {

    public static final HashMap<String, Long> contactIdCache = new HashMap<>(200);

    public static final HashMap<String, String> contactNameCache = new HashMap<>(200);

    public static final HashMap<String, HashSet<String>> groupedNumbers = new HashMap<>(10);

    public static final HashMap<String, String> normalizedCache = new HashMap<>(200);

    public static final HashMap<Long, Uri> photoUriCache = new HashMap<>(20);

    private static final HashMap<String, String> contactInfoCache = new HashMap<>(200);

    public static boolean lookupDisabled = false;

    /**
     * The first id stored for a normalized number wins, and later calls for the same number leave
     * it unchanged.
     */
    public static void cacheContactId(String number, Long contactId) {
        number = normalizeNumber(number);
        if (!contactIdCache.containsKey(number)) contactIdCache.put(number, contactId);
    }

    /**
     * The raw key is stored before normalizing, so the same name lands under both spellings, and
     * each map keeps the first name it saw.
     */
    public static void cacheContactName(String number, String name) {
        if (!contactInfoCache.containsKey(number)) contactInfoCache.put(number, name);
        number = normalizeNumber(number);
        if (!contactNameCache.containsKey(number)) contactNameCache.put(number, name);
    }

    public static Uri getPhotoUri(Long contactId, Context context) {
        // A hit is decided by containsKey, not by a null check, so a stored null (a contact with
        // no photo) is returned without querying again.
        Uri u = photoUriCache.containsKey(contactId) ? photoUriCache.get(contactId) : queryPhotoUri(contactId, context);
        photoUriCache.put(contactId, u);
        return u;
    }

    /**
     * find the photo Uri, searching the contacts provider.
     */
    private static Uri queryPhotoUri(Long contactId, Context context) {
        Uri photoUri = null;
        final Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        // The URI to return is built up front; the query below only confirms that a photo data row
        // exists for the contact.
        photoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);

        Cursor c = null;
        try {
            c = context.getContentResolver().query(Data.CONTENT_URI, null, Data.CONTACT_ID + "=" + contactId + " AND " + Data.MIMETYPE + "='" + CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.getInstance();
            com.crashlytics.android.Crashlytics.logException(e);
            e.printStackTrace();
            // When the query throws, the built URI is still returned rather than null.
            return photoUri;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return photoUri;
    }

    /**
     * Returns the cached contact id, looking it up in the database on a cache miss.
     */
    public synchronized static Long getContactId(String number) {
        final String num = normalizeNumber(number);
        Long cached = contactIdCache.get(num);
        // A database result is returned but not written into contactIdCache, so repeated misses
        // query again; a lookup that finds nothing gives 0.
        if (cached == null && !lookupDisabled) {
            timber.log.Timber.d("getting contactId from Database");
            ContactsHelper.ContactInfo info = ContactsHelper.lookupContact(AppUtils.appContext.getContentResolver(), num);
            cached = info != null ? info.contactId : Long.valueOf(0);
        }

        // 0 stands for no contact, so callers never receive null.
        return cached == null ? Long.valueOf(0) : cached;
    }

    public synchronized static boolean hasContactInfo(String num) {
        // The cache check uses the number exactly as given, while a database hit also needs a
        // non-zero id and info.number equal to num.
        if (contactInfoCache.containsKey(num)) return true;
        else if (!lookupDisabled) {
            timber.log.Timber.d("getting contactInfo from Database");
            final ContactsHelper.ContactInfo info = ContactsHelper.lookupContact(AppUtils.appContext.getContentResolver(), num);
            return info != null && info.contactId != null && info.contactId != 0 && num.equals(info.number);
        } else return false;
    }

    public synchronized static String getContactName(String num) {
        return lookupName(num, false);
    }

    public synchronized static String getOriginalName(String num) {
        return lookupName(num, true);
    }

    /**
     * looks the name up by the number as given when original is true, else by the normalized number
     */
    public static String lookupName(String num, boolean original) {
        String cached;

        // With original true both the cache key and the database lookup use the raw number;
        // otherwise both use the normalized one, and a found name is not cached.
        if (original) {
            cached = contactInfoCache.get(num);
        } else {
            num = normalizeNumber(num);
            cached = contactNameCache.get(num);
        }

        if (cached == null && !lookupDisabled) {
            timber.log.Timber.d("getting contactName from Database");
            final ContactsHelper.ContactInfo info = ContactsHelper.lookupContact(AppUtils.appContext.getContentResolver(), num);
            cached = info != null ? info.displayName : null;
        }
        // A missing name comes back as "", which is what hasName tests for.
        return cached == null ? "" : cached;
    }

    public synchronized static String getDisplayOrNumber(String number) {
        // The name is looked up twice, once here through hasName and once for the result, and each
        // lookup may reach the database.
        if (hasName(number)) return ContactCache.getContactName(number);
        else return number;
    }

    public synchronized static boolean hasName(String number) {
        final String name = getContactName(number);
        return name != null && !name.equals("");
    }

    public synchronized static void addGroupedNumber(String otherNumber) {
        String normalized = normalizeNumber(otherNumber);
        HashSet<String> all = groupedNumbers.get(normalized);
        if (all == null) {
            all = new HashSet<>();
            groupedNumbers.put(normalized, all);
        }
        // Both the raw and the normalized spelling go into the set, so the group always includes
        // its own key.
        all.add(otherNumber);
        all.add(normalized);
    }

    public synchronized static String[] getGroupedNumbers(String number) {
        String normalized = normalizeNumber(number);
        HashSet<String> grouped = groupedNumbers.get(normalized);
        String[] results = null;
        if (grouped != null) {
            // The queried spelling is added to the stored set, so it shows up in later calls too;
            // with no group the result is just {number}.
            grouped.add(number);
            results = grouped.toArray(new String[grouped.size()]);
        }
        return results == null ? new String[]{number} : results;
    }

    public synchronized static void clearGroups() {
        for (Map.Entry<String, HashSet<String>> entry : groupedNumbers.entrySet()) {
            entry.getValue().clear();
        }
        groupedNumbers.clear();
        // Clearing normalizedCache as well means the next normalizeNumber call recomputes every
        // number.
        normalizedCache.clear();
    }

    public synchronized static String serializeNames() {
        String all = "";
        for (Map.Entry<String, String> item : contactInfoCache.entrySet()) {
            String num = item.getKey();
            String name = item.getValue();
            // Each raw-number entry adds "::number:name", so two entries give e.g.
            // "::a:Ann::b:Bob", in HashMap order; an empty cache gives "".
            if (num != null) all += "::" + num + ":" + name;
        }
        return all;
    }

    /**
     * converts a number into a normal form
     */
    public static String normalizeNumber(String number) {
        // null goes back unchanged and is not cached.
        if (null == number) return number;
        String normal = normalizedCache.get(number);
        if (null == normal) {
            // Example: "+1 (800) FLOWERS" becomes "+1 (800) 3569377" after the keypad conversion
            // and then "+18003569377", which already starts with '+' and is cached as is.
            normal = convertLetters(number);
            if (!normal.startsWith("+")) {
                String code = CountryRegistry.getInstance().getHomeDialCode();
                CountryInfo info = NumberResolver.getInstance().findEntryByCode(code);
                if (info != null) {
                    // The international access code is tested before the national prefix, so a
                    // number starting with the access code becomes "+..." and keeps no dial code
                    // in front of it.
                    if (normal.startsWith(info.iddAccessCode)) {
                        normal = normal.replaceFirst(info.iddAccessCode, "+");
                    } else if (normal.startsWith(info.nddPrefix)) {
                        normal = normal.replaceFirst(info.nddPrefix, "");
                    }
                    // A number that had its national prefix stripped, or had no prefix, gets "+"
                    // and the home dial code in front; if no CountryInfo is found it stays
                    // unprefixed.
                    if (!normal.startsWith("+")) normal = "+" + code + normal;
                }

            }
            normalizedCache.put(number, normal);
        }
        return normal;
    }

    /**
     * converts keypad letters to digits and keeps only digits and '+'
     */
    private static String convertLetters(String value) {
        // null and empty input both give "".
        if (value == null || value.length() == 0) return "";
        else return keepDigits(PhoneNumberUtils.convertKeypadLettersToDigits(value));
    }


    /**
     * keeps only digits and '+'
     */
    private static String keepDigits(final String value) {
        final char[] set = value.toCharArray();
        int length = 0;
        // The write index never passes the read index, so kept characters are packed to the front
        // in place without overwriting unread ones.
        for (int i = 0; i < set.length; i++) {
            if (Character.isDigit(set[i]) || set[i] == '+') {
                set[length] = set[i];
                length++;
            }
        }
        return new String(set, 0, length);
    }
}
