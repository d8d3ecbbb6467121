/*
 * Looks up the display name of a contact that matches a phone number through the PhoneLookup
 * filter URI. It returns the first match, or null when there is no match, when the query yields no
 * cursor, or when reading contacts is refused.
 */
package com.albevex.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public final class ContactNames {

	public static String getContactName(Context context, String phoneNumber) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		String[] contactLookupProjection = new String[]{
				"", ContactsContract.PhoneLookup.DISPLAY_NAME};
		Cursor cursor = null;

		try {
			cursor = cr.query(uri, contactLookupProjection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
		}catch(SecurityException ex){
			ex.printStackTrace();
		}
		
		finally {
			// The finally block closes the cursor on every path, including the early return of a
			// name.
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

}
