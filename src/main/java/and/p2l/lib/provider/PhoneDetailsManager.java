/*
 * Caches resolved phone-number details in the provider's phone_details table. Each ResolvedNumber
 * is stored as JSON text, plus separate location and contact columns for filtering and grouping.
 * Saves go through toContentValues, which also stamps contact status from ContactCache. Reads
 * either parse the JSON back into a ResolvedNumber or return raw number/detail pairs. The write
 * and single-lookup methods synchronize on the singleton, while getContactNumbers and
 * getAllPhoneDetails are static and unsynchronized.
 */
package and.p2l.lib.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import and.p2l.lib.blocking.ContactCache;

import com.crashlytics.android.Crashlytics;
import com.albevex.core.diagnostics.ElapsedTimer;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import timber.log.Timber;

public final class PhoneDetailsManager {
  private static final PhoneDetailsManager INSTANCE = new PhoneDetailsManager();
  private PhoneDetailsManager() { }

  public static PhoneDetailsManager getInstance() { return INSTANCE; }

  /**
   * A number whose JSON serialization fails is skipped silently. Otherwise the provider's replace
   * overwrites any existing row with the same phoneNumber.
   */
  public synchronized void savePhoneDetail(ContentResolver contentResolver, ResolvedNumber resolvedNumber) {
    ContentValues values = toContentValues(resolvedNumber);
    if(values == null) {
      return;
    }
    contentResolver.insert(PhoneDetailsUri.phoneDetailsUri, values);
  }

  /**
   * Builds one batch with at most one entry per distinct number, and the first occurrence wins. A
   * later duplicate is dropped even if the first one failed to serialize; for example, [A, B, A]
   * yields rows for A and B.
   */
  public synchronized void saveAllPhoneDetails(ContentResolver contentResolver, ArrayList<ResolvedNumber> resolvedNumbers) {

    HashSet<String> numbers = new HashSet<>();
    ContentValues values;
    ArrayList<ContentValues> cvList = new ArrayList<>();
    int rowCount = 0;
    for(ResolvedNumber resolvedNumber : resolvedNumbers) {
      if(numbers.contains(resolvedNumber.number)) {
        continue;
      }
      numbers.add(resolvedNumber.number);
      values = toContentValues(resolvedNumber);
      if(values == null) {
        continue;
      }
      cvList.add(values);
      rowCount++;
    }

    // Skips the provider call when nothing survived deduplication and serialization, which
    // includes an empty input list.
    if(rowCount == 0) {
      return;
    }

    String tag = "multi insert " + rowCount + " entries";
    ElapsedTimer.markStart(tag);
    int insertedCount = 0;
    ContentValues[] contentValues = cvList.toArray(new ContentValues[cvList.size()]);
    // The provider inserts the batch with a plain INSERT inside one transaction. If any number
    // already exists, the UNIQUE constraint aborts it, and the provider redoes every row one by
    // one with replace.
    insertedCount = contentResolver.bulkInsert(PhoneDetailsUri.phoneDetailsUri, contentValues);
    ElapsedTimer.elapsedSeconds(tag, true);
  }

  /**
   * Returns null only when toJson throws. Null fields of resolvedNumber are stored as SQL nulls.
   */
  private static ContentValues toContentValues(ResolvedNumber resolvedNumber) {
    ContentValues values = new ContentValues();

    String phoneDetail;
    try {
      phoneDetail = resolvedNumber.toJson().toString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    values.put(ContentProviderCommon.DatabaseHelper.PHONE_NUMBER, resolvedNumber.number);
    values.put(ContentProviderCommon.DatabaseHelper.PHONE_DETAIL, phoneDetail);
    values.put(ContentProviderCommon.DatabaseHelper.COUNTRY, resolvedNumber.country);
    values.put(ContentProviderCommon.DatabaseHelper.STATE, resolvedNumber.state);
    values.put(ContentProviderCommon.DatabaseHelper.DISTRICT, resolvedNumber.district);
    values.put(ContentProviderCommon.DatabaseHelper.CITY, resolvedNumber.city);

    // Non-contacts get isContact 'N' and an empty name rather than null, so the equality test on
    // 'Y' in getContactNumbers sees a definite value.
    String contactName = "";
    String isContact = "N";

    if(ContactCache.hasContactInfo(resolvedNumber.number)) {
      isContact = "Y";
      contactName = ContactCache.getOriginalName(resolvedNumber.number);
    }
    values.put(ContentProviderCommon.DatabaseHelper.IS_CONTACT, isContact);
    values.put(ContentProviderCommon.DatabaseHelper.CONTACT_NAME, contactName);

    return values;
  }

  public static HashSet<String> getContactNumbers(ContentResolver contentResolver, boolean includeContacts) {
    HashSet<String> set = new HashSet<>();
    String [] projection = new String[] {ContentProviderCommon.DatabaseHelper.PHONE_NUMBER};
    // When includeContacts is true, the selection becomes isContact='Y'; when false, it becomes
    // isContact!='Y', which in SQL also excludes rows whose isContact is null.
    String selection = ContentProviderCommon.DatabaseHelper.IS_CONTACT + (includeContacts?"":"!") + "='Y'";
    Cursor cursor = contentResolver.query(PhoneDetailsUri.phoneDetailsUri, projection, selection, null, null);
    if(cursor != null) {
      int indexNumber = cursor.getColumnIndex(ContentProviderCommon.DatabaseHelper.PHONE_NUMBER);
      while (cursor.moveToNext()) {
        set.add(cursor.getString(indexNumber));
      }
      cursor.close();
    }
    return set;
  }

  /**
   * Maps each stored number to its raw JSON detail without parsing it. If the provider's query
   * fails and returns null, the map comes back empty.
   */
  public static HashMap<String, String> getAllPhoneDetails(ContentResolver contentResolver) {
    HashMap<String, String> map = new HashMap<>();

    String [] projection = new String[] {ContentProviderCommon.DatabaseHelper.PHONE_NUMBER, ContentProviderCommon.DatabaseHelper.PHONE_DETAIL};

    Cursor cursor = contentResolver.query(PhoneDetailsUri.phoneDetailsUri, projection, null, null, null);

    if(cursor != null) {
      int indexNumber = cursor.getColumnIndex(ContentProviderCommon.DatabaseHelper.PHONE_NUMBER);
      int indexDetail = cursor.getColumnIndex(ContentProviderCommon.DatabaseHelper.PHONE_DETAIL);
      while (cursor.moveToNext()) {
        map.put(cursor.getString(indexNumber), cursor.getString(indexDetail));
      }
      cursor.close();
    }
    return map;
  }

  public synchronized ResolvedNumber getPhoneDetail(ContentResolver contentResolver, String number) {
    ResolvedNumber resolvedNumber;
    String[] projection = new String[]{
        ContentProviderCommon.DatabaseHelper.PHONE_DETAIL};

    Cursor cursor = contentResolver.query(
        PhoneDetailsUri.phoneDetailsUri,  // The content URI of the phone details table
        projection,                       // The columns to return for each row
        ContentProviderCommon.DatabaseHelper.PHONE_NUMBER + "=?",                    // Selection criteria
        new String[] {number},                     // Selection criteria
        null);                       // The sort order for the returned rows

    // Only the first matching row is read, and since phoneNumber is UNIQUE there is at most one.
    // The method returns null when no row matches, when the cursor is null, or when the JSON fails
    // to parse; a parse failure is also reported to Crashlytics.
    resolvedNumber = null;
    if (null != cursor) {
      if (cursor.moveToNext()) {
        String resolvedJsonString = cursor.getString(cursor.getColumnIndex(ContentProviderCommon.DatabaseHelper.PHONE_DETAIL));
        resolvedNumber = new ResolvedNumber();
        try {
          resolvedNumber.parseJson(resolvedJsonString);
        } catch (Exception e) {
          Crashlytics.getInstance().core.logException(e);
          e.printStackTrace();
          resolvedNumber = null;
        }
      }
      cursor.close();
    }


    return resolvedNumber;
  }

  public synchronized void deleteAllPhoneDetails(ContentResolver contentResolver) {
    // A null selection deletes every row of the table.
    int phoneDetailsDeleted = contentResolver.delete(PhoneDetailsUri.phoneDetailsUri, null, null);
    Timber.d("DELETED " + phoneDetailsDeleted + " RECORDS FROM PHONE DETAILS DB");
  }

  public synchronized void deleteUnknownPhoneDetails(ContentResolver contentResolver) {
    try {
      // Removes only rows where both city and state are the literal 'UNKNOWN', so a row with just
      // one of them unknown stays. Exceptions are caught and printed rather than thrown.
      int unknownPhoneDetailsDeleted = contentResolver.delete(PhoneDetailsUri.phoneDetailsUri,
          ContentProviderCommon.DatabaseHelper.CITY + " = 'UNKNOWN' AND " +
              ContentProviderCommon.DatabaseHelper.STATE + " = 'UNKNOWN'", null);
      Timber.d("DELETED " + unknownPhoneDetailsDeleted + " UNKNOWN RECORDS FROM PHONE DETAILS DB");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
