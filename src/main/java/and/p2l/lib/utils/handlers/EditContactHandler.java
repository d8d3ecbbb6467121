/*
 * Opens the contacts editor for the contact that ContactCache links to the number. isAvailable
 * replaces the base null and ready checks with ContactCache.hasName alone.
 */
package and.p2l.lib.utils.handlers;

import and.p2l.lib.blocking.ContactCache;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

public final class EditContactHandler extends ActionHandler {

    private static EditContactHandler instance = new EditContactHandler();

    public static EditContactHandler getInstance() {
        return instance;
    }

    @Override
    public final Uri buildUri(String phoneNumber) {
        // The id is appended without a check, so the URI is never null and buildIntent always
        // returns an intent for this handler.
        final long contactId = ContactCache.getContactId(phoneNumber);
        return (ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
    }

    @Override
    public final boolean isAvailable(String phoneNumber) {
        return ContactCache.hasName(phoneNumber);
    }

    @Override
    public final String getAction() {
        return Intent.ACTION_EDIT;
    }
}
