/*
 * Wraps queries for a single phone number against the Android contacts, call-log and SMS
 * providers. isContact and lookupContact both match through the PhoneLookup filter URI: the first
 * stores the id and name in ContactCache, the second returns a ContactInfo. queryRecord reads the
 * latest call through LastCallProvider, and deleteSms removes one inbox message. Exceptions raised
 * inside the queries are printed and turned into false or null rather than thrown.
 */
package and.carrier.lib.lookup;

import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.calllog.LastCallProvider;
import and.p2l.lib.provider.calllog.ProviderBase;
import and.p2l.lib.provider.calllog.SmsNumberProvider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

public final class ContactsHelper {

    /**
     * Plain holder for one lookup result; the no-argument form stands for "no match", with empty
     * strings and zero ids.
     */
    public static final class ContactInfo {
        public String number;
        public String displayName;
        public Long contactId;
        public Long photoId;

        /**
         * A null argument leaves its field null, because nothing else sets the fields on this
         * path.
         */
        public ContactInfo(String numberValue, String displayNameValue, Long contactIdValue, Long photoIdValue) {
            if (numberValue != null) {
                number = numberValue;
            }
            if (displayNameValue != null) {
                displayName = displayNameValue;
            }
            if (contactIdValue != null) {
                contactId = contactIdValue;
            }
            if (photoIdValue != null) {
                photoId = photoIdValue;
            }
        }

        public ContactInfo() {
            number = new String("");
            displayName = new String("");
            photoId = contactId = 0L;
        }
    }

    // check if phone number saved in contacts
    public static boolean isContact(Context context, String phoneNumber) {
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // Needs the contacts read permission; without it the SecurityException below is
            // printed and the method answers false.
            cursor = context.getContentResolver().query(personUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(BaseColumns._ID);
                int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                Long id = cursor.getLong(idIndex);
                String name = cursor.getString(nameIndex);

                // Side effect: a match is stored in ContactCache under the number exactly as
                // passed in, so later cache reads must use the same form.
                ContactCache.cacheContactId(phoneNumber, id);
                ContactCache.cacheContactName(phoneNumber, name);
                return true;
            }
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static ContactInfo lookupContact(ContentResolver resolver, String number) {
        ContactInfo contact;

        contact = new ContactInfo();

        // An empty number skips the query and returns the empty default; a null number throws
        // NullPointerException here, outside the try.
        if (!number.isEmpty()) {
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] lookupFields = new String[] {
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.PHOTO_ID
            };

            Cursor cursor = null;
            try {
                // Rows are sorted by photo id, highest first, so when several contacts share the
                // number, the single row read below is the one with the largest photo id.
                String orderBy = ContactsContract.PhoneLookup.PHOTO_ID + " COLLATE LOCALIZED DESC";

                cursor = resolver.query(lookupUri, lookupFields, null, null, orderBy);

                if (cursor != null) {
                    int displayNameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    int idIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
                    int photoIdIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID);
                    // Only the first row is used; with no row, the empty default from above is
                    // returned unchanged.
                    if (cursor.moveToNext()) {
                        String displayName = cursor.getString(displayNameIndex);
                        Long contactId = cursor.getLong(idIndex);
                        Long photoId = cursor.getLong(photoIdIndex);
                        contact = new ContactInfo(number, displayName, contactId, photoId);
                    }
                }
            }

            catch (Exception e) {
                e.printStackTrace();
                // Callers must tell three outcomes apart: null after a query error, the empty
                // default for no match, and a filled ContactInfo for a match.
                contact = null;
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return contact;
    }

    /**
     * Returns the first row of the last-call query for the number, or null when there is no row,
     * no cursor, or the query throws.
     */
    public static Object queryRecord(String number) {
        LastCallProvider p1 = new LastCallProvider(ProviderBase.CallFilter.ALL);
        new SmsNumberProvider();

        CallLogEntry call = null;
        try {
            p1.setNumber(number);
            Cursor cursor = p1.query();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    call = (CallLogEntry) p1.readRow(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (call != null) {
            return call;
        }
        return null;
    }

    public static boolean deleteSms(Context context, String message, String number) {
        boolean found = false;
        Cursor cursor = null;
        try {
            Uri uriSms = Uri.parse("content://sms/inbox");
            cursor = context.getContentResolver().query(uriSms,
                    new String[]{"_id", "thread_id", "address", "person", "date", "body"},
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Column positions follow the projection above: 0 is _id, 2 is address, 5
                        // is body.
                        long id = cursor.getLong(0);
                        String address = cursor.getString(2);
                        String body = cursor.getString(5);

                        // Delete the first message with the same body and sender.
                        if (message.equals(body) && address != null && address.equals(number)) {
                            // The match above compares the address exactly, so a sender stored
                            // with a country prefix does not match the same number written without
                            // one; a null message throws, and the catch turns that into false.
                            int deleted = context.getContentResolver().delete(
                                    Uri.parse("content://sms/" + id), null, null);
                            // True only when the provider reports at least one deleted row; the
                            // loop stops after the first match either way.
                            found = deleted > 0;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return found;
    }
}
