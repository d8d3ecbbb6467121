/*
 * Opens a WhatsApp chat through an api.whatsapp.com link, restricted by setPackage to the WhatsApp
 * app. isEnabled offers this only when the app is installed, the number belongs to a named contact
 * and that contact has a WhatsApp raw contact for the same number. The check needs a contacts
 * query on each call. isAvailable still comes from FeatureGate, so a null number or unready
 * telephony info also disables it.
 */
package and.p2l.lib.utils.handlers;

import and.p2l.lib.blocking.ContactCache;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

import com.albevex.core.util.AppUtils;

public final class WhatsAppHandler extends ActionHandler {

    private static WhatsAppHandler instance = new WhatsAppHandler();

    public static WhatsAppHandler getInstance() {
        return instance;
    }

    @Override
    public final Uri buildUri(String phoneNumber) {
        return(
                phoneNumber == null ? null : Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber));
    }

    @Override
    public final boolean isEnabled(String phoneNumber) {
        // Each later step depends on the app being installed; without it the result is false and
        // no query runs.
        boolean isInstalled = isPackageInstalled("com.whatsapp");

        if (isInstalled) {
            if (!ContactCache.hasName(phoneNumber))
                return false;

            Long contactId = ContactCache.getContactId(phoneNumber);
            // Zero and negative ids are treated as having no contact.
            if (contactId <= 0)
                return false;


            ContentResolver contentResolver = AppUtils.getContext().getContentResolver();
            // Selects only raw contacts of the WhatsApp account type that belong to this contact
            // id. The id is passed as a bound argument, not joined into the selection string.
            Cursor rawContactCursor =
                    contentResolver.query(RawContacts.CONTENT_URI,
                            new String[]{RawContacts.CONTACT_ID,
                                    RawContacts.DISPLAY_NAME_PRIMARY,
                                    RawContacts.SYNC1},
                            RawContacts.ACCOUNT_TYPE + "= ? and " + RawContacts.CONTACT_ID + "= ?",
                            new String[]{"com.whatsapp", String.valueOf(contactId)}, null);


            if (rawContactCursor != null) {
                int time = rawContactCursor.getColumnIndex(RawContacts.SYNC1);

                while (rawContactCursor.moveToNext()) {
                    String number = rawContactCursor.getString(time).replace("@s.whatsapp.net", "");
                    String numberTemp = phoneNumber.replace("+", "");
                    if (number.equals(numberTemp)) {
                        // The cursor is closed before this early return and again after the loop,
                        // so it is closed on both exits.
                        rawContactCursor.close();
                        return true;
                    }
                }

                rawContactCursor.close();
            }
        }
        return false;
    }

    @Override
    public final Intent decorateIntent(Intent intent) {
        // setPackage limits the link to the WhatsApp app instead of letting a browser handle it.
        intent.setPackage("com.whatsapp");
        return intent;
    }

    /**
     * Returns true if the given package is installed.
     */
    private static boolean isPackageInstalled(String uri) {
        boolean installed = false;
        PackageManager packageManager = AppUtils.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception alone gives false.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public final String getAction() {
        return Intent.ACTION_VIEW;
    }

}
