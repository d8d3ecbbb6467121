/*
 * Toggles whether a number is blocked and keeps an optional toolbar button's label and icon in
 * step. Unblocking happens at once. Blocking first asks for confirmation when the context is an
 * Activity and goes straight through otherwise. The shared blockNumber step stores the block,
 * flips the button, refreshes the default SMS app and shows a toast. The class is one eagerly
 * created instance, reached through getInstance.
 */
package and.p2l.lib.utils.handlers;

import and.p2l.R;
import and.p2l.lib.blocking.BlockedNumbers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.albevex.base.ui.widget.CustomButton;
import com.albevex.core.CoreApplication;
import com.albevex.core.libs.sms.DefaultSmsApp;
import com.albevex.core.util.DebugLog;

public final class BlockHandler extends FeatureGate {

    private static BlockHandler instance = new BlockHandler();

    private BlockHandler() {
    }

    public static BlockHandler getInstance() {
        return instance;
    }

    /**
     * The current blocked state picks the direction, so two calls in a row block and then unblock.
     * A null number does nothing.
     */
    public final void toggleBlock(final Context context, final String phoneNumber,
                                  final CustomButton button) {

        if (phoneNumber == null)
            return; //prevent null pointer

        String message;
        if (BlockedNumbers.getInstance().isBlocked(phoneNumber)) {

            BlockedNumbers.getInstance().unblockNumber(phoneNumber);

            if (button != null)
                button.setTextAndIcon(context, R.string.btn_block, R.drawable.ks_home_toolbar_block);

            message = phoneNumber + " unblocked succesfully.";

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {

            // A confirmation dialog needs an Activity window. Other contexts, such as a service,
            // block at once, and that path adds no usage points.
            if (context instanceof Activity) {

                DialogInterface.OnClickListener listener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {

                        switch (which){

                            // Only the positive button blocks, and only this confirmed path adds 2
                            // usage points. Any other button leaves the number unblocked.
                            case DialogInterface.BUTTON_POSITIVE:
                                blockNumber(context, phoneNumber, button);

                                //add 2 usage points
                                CoreApplication.addUsagePoints(2);
                                break;
                            default:
                                break;
                        }
                    }
                };//end listener

                DebugLog.showConfirmDialog(
                        context,
                        R.string.msg_title_block_number,
                        R.string.msg_desc_block_number,
                        listener);
            } else {
                blockNumber(context, phoneNumber, button);
            }
        }
    }

    private static void blockNumber(
            Context context, String phoneNumber, CustomButton button) {

        BlockedNumbers.getInstance().blockNumber(phoneNumber);

        if (button != null)
            button.setTextAndIcon(context, R.string.btn_unblock, R.drawable.ks_home_toolbar_unblock);

        // Called after the block is stored, so the refreshed state already includes the new
        // number.
        DefaultSmsApp.getInstance().refresh();

        Toast.makeText(context, phoneNumber + " blocked succesfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returning false makes the inherited FeatureGate.isAvailable false for every number.
     * toggleBlock does not consult it.
     */
    @Override
    public final boolean isEnabled(String phoneNumber) {
        return false;
    }
}
