/*
 * Popup service for incoming SMS messages. createPayload rebuilds an SmsRecord from the SMSObject
 * JSON extra. resetPopup resolves the sender, starts speech when speech is idle, and creates one
 * SmsPopupWindow. The window fills the header, contact toolbar, message body and time. It stays at
 * a fixed position, and clicking it can mark the message read in the system SMS inbox.
 */
package and.p2l.lib.app;

import and.p2l.R;
import and.p2l.lib.resolve.EntryResolver;
import and.p2l.lib.ui.helper.CallEntryHolder;
import and.p2l.lib.ui.helper.ContactActionsHolder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevex.base.ui.widget.CustomButton;
import com.albevex.core.libs.sms.DefaultSmsApp;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.libs.speech.ServiceTTS;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.DateFormatter;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.libs.resolvenumbers.android.ServiceSpeakNumber;

import java.text.SimpleDateFormat;

import org.json.JSONException;

public class ServiceSMS extends PopupService {

    protected final class SmsInfo extends PopupPayload {
        protected SmsRecord smsData;

        private SmsInfo(SmsRecord sms) {
            smsData = sms;
        }
    }

    final class SmsPopupWindow extends PopupView {
        SmsInfo smsInfo;

        private SmsPopupWindow(Context context) {
            super(context);
            // Vertical dragging is disabled for the SMS popup, matching shouldShowVerticalHint
            // returning false.
            verticalDragAllowed = false;
        }

        @Override
        public final int getPopupFlags() {
            return super.getPopupFlags();
        }

        @Override
        protected final void updateLayoutWidth() {
            super.updateLayoutWidth();

            // Pins the popup to x 0 and sizes it from the screen height, with the top at 20% and
            // the height at 60%; for example, a 2000-pixel-high screen gives y 400 and height
            // 1200.
            layoutParams.x = 0;
            layoutParams.y = (int) (screenSize.y * 0.2);
            layoutParams.height = (int) (screenSize.y * 0.60);
        }

        @Override
        protected final void updateSwipeHint(PopupPayload payload) {
            super.updateSwipeHint(payload);
            smsInfo = (SmsInfo) payload;
            final CallEntryHolder entryHolder = new CallEntryHolder(this, 8, null);
            entryHolder.setHeaderData(smsInfo.smsData, -1);

            // When the header shows a single item, its height is scaled to 67%; the int compound
            // assignment truncates, so 150 becomes 100.
            if (entryHolder.visibleCount == 1) {
                RelativeLayout header = (RelativeLayout) findViewById(R.id.popup_header);
                LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
                if (headerParams == null) headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerParams.height *= 0.67;
                header.setLayoutParams(headerParams);
            }

            // Tapping a toolbar action stops the service.
            final ContactActionsHolder toolbarHolder = new ContactActionsHolder(this, 8, self, new ContactActionsHolder.ActionClickListener() {
                @Override
                public void onClick(View view) {
                    stopSelf();
                }
            }, CustomButton.ButtonType.Both, null, false);
            toolbarHolder.setHeaderData(smsInfo.smsData, -1);

            // The toolbar gets 1 dp of left and right padding, converted to pixels.
            int marginInPixels = AppUtils.dpToPx(1);
            View toolbarItem = toolbarHolder.view.findViewById(R.id.root_toolbar_contact_top);
            if (toolbarItem != null) {
                toolbarItem.setPadding(marginInPixels, 0, marginInPixels, 0);
            }

            // The footer and the last-call time line are hidden because the SMS layout shows the
            // message time in its own field.
            View popupFooter = findViewById(R.id.popup_footer);
            if (popupFooter != null) {
                popupFooter.setVisibility(GONE);
            }

            TextView timeview = (TextView) findViewById(R.id.last_call_time);
            if (timeview != null) {
                timeview.setVisibility(GONE);
            }

            TextView messagebody = (TextView) findViewById(R.id.sms_message);
            if (messagebody != null) {
                messagebody.setText(smsInfo.smsData.body);
                // ScrollingMovementMethod lets long message bodies scroll inside the fixed-height
                // popup.
                messagebody.setMovementMethod(new ScrollingMovementMethod());
            }

            TextView messagetime = (TextView) findViewById(R.id.sms_time);
            if (messagetime != null) {
                long time = smsInfo.smsData.date;
                SimpleDateFormat format = DateFormatter.defaultFormat;
                // The same default format is passed for every date case that formatDate takes.
                messagetime.setText(DateFormatter.formatDate(time, format, format, format, format));
            }
        }

        @Override
        protected final boolean shouldShowVerticalHint() {
            return false;
        }

        @Override
        public final void onClick(View view) {
            super.onClick(view);
            // From KitKat on, only the default SMS app may write to the SMS provider, so the read
            // flag is set only in that case, and only when the message has an id.
            if (DefaultSmsApp.getInstance().isDefaultSmsApp()) {
                int version = Build.VERSION.SDK_INT;
                if (version >= Build.VERSION_CODES.KITKAT) {
                    String messageId = smsInfo.smsData.messageId;
                    if (messageId != null) {
                        ContentValues values = new ContentValues();
                        values.put("read", true);
                        getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=?", new String[]{messageId});
                    }
                }
            }
        }
    }

    @Override
    protected final PopupPayload createPayload(Intent intent) {
        if (intent == null) return null;
        SmsRecord toSMS = new SmsRecord();
        // A missing or unparsable SMSObject extra still yields a payload with an empty SmsRecord;
        // the JSON error is only printed.
        final String jsonStr = intent.getStringExtra("SMSObject");
        if (jsonStr != null) {
            try {
                toSMS.parseJson(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new SmsInfo(toSMS);
    }

    @Override
    protected final void resetPopup(PopupPayload payload) {
        SmsInfo info = (SmsInfo) payload;
        EntryResolver.getInstance();
        // Resolution and speech happen only when the payload and its record exist. Speech also
        // requires ServiceTTS to be idle, and it receives the record encoded again as JSON.
        if (info != null && info.smsData != null) EntryResolver.resolve(info.smsData.phoneNumber);

        if (info != null && info.smsData != null) {
            try {
                if (!ServiceTTS.speaking) {
                    ServiceLauncher.startService(this, ServiceSpeakNumber.class, "SMSObject", info.smsData.toJson().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The window is built once and reused for later messages.
        if (popupView == null) {
            popupView = new SmsPopupWindow(self);
        }
    }

    /**
     * Nothing runs after an SMS popup is shown, unlike the auto-close and notification steps of
     * the call popup.
     */
    @Override
    protected final void onPayloadShown(PopupPayload payload) {

    }
}
