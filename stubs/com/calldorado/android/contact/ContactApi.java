// Stand-in for the caller-ID SDK's missing class ContactApi: finds the phonebook contact (id, name) of a
// number (ContactsContract.PhoneLookup).
package com.calldorado.android.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactApi {
    private static final ContactApi instance = new ContactApi();

    public static ContactApi getInstance() { return instance; }

    public static void prepare() { }

    public Contact getContactByNumber(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (c == null || !c.moveToFirst()) return null;
            Contact contact = new Contact(c.getLong(0));
            contact.name = c.getString(1);
            return contact;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
