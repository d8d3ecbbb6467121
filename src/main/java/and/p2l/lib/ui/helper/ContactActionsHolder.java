/*
 * Drives a strip of action buttons (call, SMS, block, save, edit, share, delete, WhatsApp) for the
 * phone number of a call-log or SMS row. The constructor wires the buttons. loadInBackground asks
 * each handler singleton whether its action applies to the number and stores the answers in a
 * ContactActionsModel. showResult turns those flags into button visibility. phoneNumber and
 * displayName live on the holder itself, set during loading and read again by onClick to start the
 * chosen action. Every click is also forwarded to an optional ActionClickListener.
 */
package and.p2l.lib.ui.helper;

import and.p2l.R;
import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.utils.handlers.BlockHandler;
import and.p2l.lib.utils.handlers.CreateContactHandler;
import and.p2l.lib.utils.handlers.DeleteSmsHandler;
import and.p2l.lib.utils.handlers.DialHandler;
import and.p2l.lib.utils.handlers.EditContactHandler;
import and.p2l.lib.utils.handlers.ShowOrCreateContactHandler;
import and.p2l.lib.utils.handlers.SmsHandler;
import and.p2l.lib.utils.handlers.WhatsAppHandler;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.albevex.base.ui.UiLoadTask;
import com.albevex.base.ui.ViewDataHolder;
import com.albevex.base.ui.widget.CustomButton;
import com.albevex.base.ui.widget.IntOption;
import com.albevex.core.CoreApplication;
import com.albevex.core.libs.sms.SmsRecord;

public final class ContactActionsHolder
        extends ThemedBase implements View.OnClickListener {
    /**
     * Each button is null when the layout lacks its id. showResult stops early only when
     * callButton is null, and checks share and delete separately.
     */
    CustomButton callButton;
    CustomButton smsButton;
    CustomButton blockButton;
    CustomButton saveContactButton;
    CustomButton editContactButton;
    CustomButton shareContactButton;
    CustomButton deleteButton;
    CustomButton whatsappButton;

    public String phoneNumber;
    /**
     * For SMS rows this holds the message body, not a name; the delete action passes it on.
     */
    public String displayName;
    public ActionClickListener clickListener;
    /**
     * Also returned by shouldRunInBackground, and it decides whether button setup is sent to the
     * UI thread.
     */
    public boolean enabled = true;
    Context context;

    public ContactActionsHolder(final View view, int mode, Context context, ActionClickListener clickListener, final CustomButton.ButtonType buttonType, final IntOption intOption, boolean enabled) {
        super(mode);
        this.context = context;
        this.clickListener = clickListener;
        this.enabled = enabled;
        // runOnUiThread runs the setup at once when already on the UI thread, and otherwise posts
        // it. In the posted case the button fields can still be null right after the constructor
        // returns.
        if (context instanceof Activity && enabled) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ContactActionsHolder.this.setupButtons(view, buttonType, intOption);
                }
            });
        } else
            setupButtons(view, buttonType, intOption);
    }

    @Override
    public UiLoadTask.UiResult createResult() {
        return createState();
    }

    @Override
    public ViewDataHolder.HeaderResult newResult() {
        return createState();
    }

    @Override
    public boolean shouldRunInBackground() {
        return enabled;
    }

    public void setupButtons(final View view, final CustomButton.ButtonType buttonType, final IntOption intOption) {
        super.setView(view);
        // The holder's view is narrowed to the root_toolbar_contact_top element unless it already
        // is that element. It stays hidden until showResult decides which buttons to show.
        if (this.view != null) {
            if (this.view.getId() != R.id.root_toolbar_contact_top)
                this.view = this.view.findViewById(R.id.root_toolbar_contact_top);
            this.view.setVisibility(View.GONE);
        }
        // Buttons are looked up inside the narrowed view, not the view passed in.
        callButton = findButton(R.id.call_button, buttonType, intOption);
        smsButton = findButton(R.id.sms_button, buttonType, intOption);
        blockButton = findButton(R.id.block_button, buttonType, intOption);
        saveContactButton = findButton(R.id.save_to_contacts_button, buttonType, intOption);
        editContactButton = findButton(R.id.edit_contact_button, buttonType, intOption);
        whatsappButton = findButton(R.id.whatsapp_msg_button, buttonType, intOption);
        shareContactButton = findButton(R.id.share_contact_button, buttonType, intOption);
        deleteButton = findButton(R.id.delete_button, buttonType, intOption);
    }

    /**
     * Returns null for a missing id. A found button gets this holder as click listener and the
     * given display mode. It is tinted only when the option is present and set.
     */
    private CustomButton findButton(int viewId, CustomButton.ButtonType buttonType, IntOption intOption) {
        CustomButton button = ((CustomButton) view.findViewById(viewId));
        if (button != null) {
            button.setOnClickListener(this);
            button.setDisplayMode(buttonType);
            if (intOption != null && intOption.isSet)
                button.setTintColor(intOption.value);
        }
        return button;
    }

    @Override
    public void loadInBackground(UiLoadTask.UiData data, UiLoadTask.UiResult result) {
        super.loadInBackground(data, result);

        ContactActionsModel model = (ContactActionsModel) result;
        ViewDataHolder.HeaderData headerData = (ViewDataHolder.HeaderData) data;

        // Call rows have no display name. For any other value type, phoneNumber and displayName
        // keep whatever the previous load set.
        if (headerData.value instanceof CallLogEntry) {
            phoneNumber = ((CallLogEntry) headerData.value).phoneNumber;
            displayName = null;
        } else if (headerData.value instanceof SmsRecord) {
            SmsRecord smsRecord = (SmsRecord) headerData.value;
            phoneNumber = smsRecord.phoneNumber;
            displayName = smsRecord.body;
        }

        // Each flag comes from the matching handler's isAvailable. Blocked status comes from
        // BlockedNumbers, and share availability from CreateContactHandler. deleteEnabled is set
        // false here, so showResult hides the delete button.
        if (phoneNumber != null) {
            model.callEnabled = DialHandler.getInstance().isAvailable(phoneNumber);
            model.saveEnabled = ShowOrCreateContactHandler.getInstance().isAvailable(phoneNumber);
            model.smsEnabled = SmsHandler.getInstance().isAvailable(phoneNumber);
            model.blockEnabled = BlockHandler.getInstance().isAvailable(phoneNumber);
            model.whatsappEnabled = WhatsAppHandler.getInstance().isAvailable(phoneNumber);
            model.blocked = BlockedNumbers.getInstance().isBlocked(phoneNumber);
            model.shareEnabled = CreateContactHandler.getInstance().isAvailable(phoneNumber);
            DeleteSmsHandler.getInstance();
            model.deleteEnabled = false;
        }

    }

    @Override
    public void showResult(UiLoadTask.UiResult result) {
        super.showResult(result);
        ContactActionsModel model = (ContactActionsModel) result;
        if (callButton == null)
            return;

        // With no number every button is hidden; share and delete are checked for null because the
        // layout may omit them.
        if (phoneNumber == null) {
            callButton.setVisibility(View.GONE);
            smsButton.setVisibility(View.GONE);
            saveContactButton.setVisibility(View.GONE);
            editContactButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.GONE);
            whatsappButton.setVisibility(View.GONE);
            if (shareContactButton != null)
                shareContactButton.setVisibility(View.GONE);
            if (deleteButton != null)
                deleteButton.setVisibility(View.GONE);
        } else {
            callButton.setVisibility(model.callEnabled ? View.VISIBLE : View.GONE);
            smsButton.setVisibility(model.smsEnabled ? View.VISIBLE : View.GONE);
            saveContactButton.setVisibility(model.saveEnabled ? View.VISIBLE : View.GONE);
            // Away from position 8, edit is shown exactly when save is hidden. A blocked number
            // always shows the button with the unblock label and icon, even when blockEnabled is
            // false. Position 8 hides both edit and block.
            if (headerPosition != 8) {
                editContactButton.setVisibility(model.saveEnabled ? View.GONE : View.VISIBLE);
                if (model.blocked) {
                    blockButton.setVisibility(View.VISIBLE);
                    blockButton.setTextAndIcon(context, R.string.btn_unblock, R.drawable.ks_home_toolbar_unblock);
                } else {
                    blockButton.setVisibility(model.blockEnabled ? View.VISIBLE : View.GONE);
                    blockButton.setTextAndIcon(context, R.string.btn_block, R.drawable.ks_home_toolbar_block);
                }
            } else {
                editContactButton.setVisibility(View.GONE);
                blockButton.setVisibility(View.GONE);
            }
            whatsappButton.setVisibility(model.whatsappEnabled ? View.VISIBLE : View.GONE);
            if (shareContactButton != null)
                shareContactButton.setVisibility(model.shareEnabled ? View.VISIBLE : View.GONE);
            if (deleteButton != null)
                deleteButton.setVisibility(model.deleteEnabled ? View.VISIBLE : View.GONE);
        }
        // Reverses the hide done in setupButtons once visibility is decided.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View clickedView) {
        // Actions run only when a number is known. The clicked view's id picks the handler, and
        // each click on a known number adds one usage point, even for an id matching no branch.
        if (phoneNumber != null) {
            int clickedViewId = clickedView.getId();
            if (clickedViewId == R.id.call_button) {
                DialHandler.getInstance().startIntent(context, phoneNumber);
            } else if (clickedViewId == R.id.save_to_contacts_button) {
                ShowOrCreateContactHandler.getInstance().startIntent(context, phoneNumber);
            } else if (clickedViewId == R.id.edit_contact_button) {
                EditContactHandler.getInstance().startIntent(context, phoneNumber);
            } else if (clickedViewId == R.id.share_contact_button) {
                CreateContactHandler.getInstance().startIntent(context, phoneNumber);
            } else if (clickedViewId == R.id.sms_button) {
                SmsHandler.getInstance().startIntent(context, phoneNumber);
            } else if (clickedViewId == R.id.whatsapp_msg_button) {
                WhatsAppHandler.getInstance().startIntent(context, phoneNumber);
            } else if (clickedViewId == R.id.block_button) {
                BlockHandler.getInstance().toggleBlock(context, phoneNumber, blockButton);
            } else if (clickedViewId == R.id.delete_button) {
                DeleteSmsHandler.getInstance().deleteSelectedSms(context, phoneNumber, displayName);
            }

            CoreApplication.addUsagePoints(1);
        }
        // The listener is called for every click, including when no number is set.
        if (clickListener != null)
            clickListener.onClick(clickedView);
    }

    private ContactActionsModel createState() {
        return new ContactActionsModel(data);
    }

    /**
     * Availability flags computed in loadInBackground and read by showResult; all default to
     * false.
     */
    public final static class ContactActionsModel
            extends ViewDataHolder.HeaderResult {
        public boolean blocked;
        public boolean callEnabled;
        public boolean smsEnabled;
        public boolean saveEnabled;
        public boolean blockEnabled;
        public boolean shareEnabled;
        public boolean whatsappEnabled;
        public boolean deleteEnabled;

        public ContactActionsModel(HeaderData data) {
            super(data);
        }
    }

    public static interface ActionClickListener {
        void onClick(View view);
    }

}
