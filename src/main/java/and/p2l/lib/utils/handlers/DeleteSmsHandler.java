/*
 * Deletes one SMS through ContactsHelper.deleteSms and shows a toast on success. When the call
 * comes from the popup service, that service stops itself. deleteSelectedSms is static, so the
 * singleton instance is not needed to call it.
 */
package and.p2l.lib.utils.handlers;

import and.p2l.lib.app.PopupService;
import and.carrier.lib.lookup.ContactsHelper;

import android.content.Context;

import com.albevex.core.util.DebugLog;

public final class DeleteSmsHandler {

    private static DeleteSmsHandler instance = new DeleteSmsHandler();

    private DeleteSmsHandler() {
    }

    public static DeleteSmsHandler getInstance() {
        return instance;
    }

    public static void deleteSelectedSms(
            Context context, String selectedSms, String phoneNumber) {

        if (ContactsHelper.deleteSms(context, phoneNumber, selectedSms)) {

            DebugLog.showToast(context, "Selected SMS deleted", false);

            // Nothing is shown or stopped when the delete reports failure.
            if (context instanceof PopupService) {
                final PopupService service = (PopupService) context;
                service.stopSelf();
            }
        }
    }
}
