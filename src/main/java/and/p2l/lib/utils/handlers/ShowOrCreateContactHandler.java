/*
 * Opens the contacts app's show-or-create screen for a tel: URI built from the number. It is
 * offered only when ContactCache has no name for the number. Unlike CreateContactHandler, it adds
 * no FORCE_CREATE extra.
 */
package and.p2l.lib.utils.handlers;

import and.p2l.lib.blocking.ContactCache;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

public final class ShowOrCreateContactHandler extends ActionHandler {

    private static ShowOrCreateContactHandler instance = new ShowOrCreateContactHandler();

    public static ShowOrCreateContactHandler getInstance() {
        return instance;
    }

    @Override
    public final Uri buildUri(String phoneNumber) {
        return(
                phoneNumber == null ? null : Uri.fromParts("tel", phoneNumber, null));
    }

    @Override
    public final boolean isAvailable(String phoneNumber) {
        return !ContactCache.hasName(phoneNumber);
    }

    @Override
    public final Intent decorateIntent(Intent intent) {
        return intent;
    }

    @Override
    public final String getAction() {
        return ContactsContract.Intents.SHOW_OR_CREATE_CONTACT;
    }
}
