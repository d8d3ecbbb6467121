/*
 * Opens the contacts app's show-or-create screen for a tel: URI built from the number.
 * decorateIntent adds the FORCE_CREATE extra, which asks the app to create a new contact when none
 * matches. isAvailable returns false for every number, null included.
 */
package and.p2l.lib.utils.handlers;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

public final class CreateContactHandler extends ActionHandler {

    private static CreateContactHandler instance = new CreateContactHandler();

    public static CreateContactHandler getInstance() {
        return instance;
    }

    @Override
    public final Uri buildUri(String phoneNumber) {
        return(
                phoneNumber == null ? null : Uri.fromParts("tel", phoneNumber, null));
    }

    @Override
    public final Intent decorateIntent(Intent intent) {

        intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
        return intent;
    }

    @Override
    public final String getAction() {
        return ContactsContract.Intents.SHOW_OR_CREATE_CONTACT;
    }

    @Override
    public final boolean isAvailable(String phoneNumber){
        return false;
    }
}
