/*
 * Popup service that reacts to call events: it builds a CallInfo from the intent, decides whether
 * a caller popup, a spoken announcement and a call notification should appear, and fills the popup
 * header. createPayload reads the phoneNumber and callType extras. resetPopup checks blocking,
 * number validity and resolution, fills the CallInfo flags and creates a CallPopupWindow only when
 * the settings allow it. CallPopupWindow.updateSwipeHint and onPayloadShown then read those same
 * CallInfo fields, and onResult writes a looked-up name into the popup when one exists. callType
 * is compared against "incoming", "outgoing" and "missed" throughout.
 */
package and.p2l.lib.app;

import and.p2l.R;
import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.resolve.EntryResolver;
import and.callerid.lib.ui.NameLookupHandler;
import and.p2l.lib.ui.helper.CallEntryHolder;
import and.p2l.lib.ui.helper.calldorado.CalldoradoHelper;
import and.carrier.lib.lookup.ContactsHelper;
import and.carrier.lib.lookup.DefaultSettings;
import and.carrier.lib.lookup.CallUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.albevex.core.CoreApplication;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.libs.speech.ServiceTTS;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.DateFormatter;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.libs.resolvenumbers.PhoneNumberUtils2;
import com.albevex.libs.resolvenumbers.ResolvedNumber;
import com.albevex.libs.resolvenumbers.android.ServiceSpeakNumber;

import timber.log.Timber;

public class ServicePhoneCall extends PopupService {

    /**
     * Per-call state shared by resetPopup, the popup window and onPayloadShown; isResolved,
     * numberInfo, isContact, isUnknown and logEntry keep their defaults when resetPopup returns
     * early.
     */
    protected final class CallInfo extends PopupPayload {
        public String number, callType;
        protected boolean isResolved, isContact, isUnknown;
        protected ResolvedNumber numberInfo;
        /**
         * Holds either an SmsRecord or a CallLogEntry; readers use instanceof to tell which.
         */
        protected Object logEntry;

        CallInfo(String number, String callType) {
            this.number = number;
            this.callType = callType;
        }
    }

    public final class CallPopupWindow extends PopupView {
        public CallPopupWindow(Context context) {
            super(context);
        }

        @Override
        protected final void updateLayoutWidth() {
            super.updateLayoutWidth();

            // The vertical position comes from CALL_POSITION_Y and replaces whatever y the base
            // width update set.
            layoutParams.y = DefaultSettings.getInstance().getInt("CALL_POSITION_Y");
        }

        @Override
        protected final void updateSwipeHint(PopupPayload payload) {
            super.updateSwipeHint(payload);

            CallInfo info = (CallInfo) payload;

            final CallEntryHolder entryHolder = new CallEntryHolder(this, 7, null);
            // When there is no previous record, the header is built from a fresh CallLogEntry for
            // the number, so it always has data.
            Object record = info.logEntry != null ? info.logEntry : new CallLogEntry(info.number);
            entryHolder.setHeaderData(record, -1);

            // last call time
            final TextView ago = (TextView) findViewById(R.id.last_call_time);
            // The last-contact line shows only when a record exists and formatTimeAgo returns
            // non-empty text; otherwise it is set empty and hidden.
            if(ago != null) {
                boolean visible = false;
                String timeAgo = "";
                if (info.logEntry != null) {
                    if (info.logEntry instanceof SmsRecord) {
                        SmsRecord sms = (SmsRecord) info.logEntry;
                        final Context context = getContext();
                        timeAgo = DateFormatter.formatTimeAgo(sms.date);
                        if (!timeAgo.equals("")) {
                            int statusRes = 0;
                            // SMS type 1 maps to the inbox label and type 2 to the sent label; any
                            // other type adds no label, so the text starts with the two spaces
                            // before the formatted ago string.
                            switch (sms.type) {
                                case 1:
                                    statusRes = R.string.status_sms_inbox;
                                    break;
                                case 2:
                                    statusRes = R.string.status_sms_sent;
                                    break;
                            }
                            timeAgo = (statusRes != 0 ? context.getResources().getString(statusRes) : "")
                                    + "  " + String.format(context.getResources().getString(R.string.status_ago), timeAgo);
                        }
                    } else {
                        CallLogEntry entry = (CallLogEntry) info.logEntry;
                        timeAgo = DateFormatter.formatTimeAgo(entry.callTime);
                        if (!timeAgo.equals("")) {
                            int statusRes = 0;
                            // Call types 1, 2, 3 and 5 map to the incoming, outgoing, missed and
                            // blocked labels. For example, type 3 with time-ago text T gives the
                            // missed label, two spaces, then status_ago formatted with T.
                            switch (entry.callType) {
                                case 1:
                                    statusRes = R.string.status_incoming;
                                    break;
                                case 2:
                                    statusRes = R.string.status_outgoing;
                                    break;
                                case 3:
                                    statusRes = R.string.status_missed;
                                    break;
                                case 5:
                                    statusRes = R.string.status_blocked;
                                    break;
                            }
                            timeAgo = (statusRes != 0 ? AppUtils.getString(statusRes) : "")
                                    + "  " + String.format(AppUtils.getString(R.string.status_ago), timeAgo);
                        }
                    }
                    if (timeAgo.equals("")) {
                        visible = false;
                    } else {
                        visible = true;
                    }
                }
                ago.setText(timeAgo);
                ago.setVisibility(visible ? VISIBLE : GONE);
            }

            // sms message
            final View popupSMS = findViewById(R.id.popup_sms);
            if(popupSMS != null) {
                // The SMS body area is always hidden in the call popup.
                popupSMS.setVisibility(GONE);
            }

            // update counters
            if (info.callType.equals("incoming")) {
                DefaultSettings.getInstance().increment("COUNT_ICAS");
            } else if (info.callType.equals("outgoing")) {
                DefaultSettings.getInstance().increment("COUNT_OCAS");
            }
        }
    }

    @Override
    protected final PopupPayload createPayload(Intent intent) {
        // A null intent yields no payload.
        if (intent == null) return null;
        final String phoneNumber = intent.getStringExtra("phoneNumber");
        final String callType = intent.getStringExtra("callType");

        // A remote-config flag decides whether the helper's re-engagement call runs for the number
        // before the payload is built.
        if (RemoteConfigSettings.isFeatureEnabled("afterCallScreen1CallDorado")) {
            CalldoradoHelper.showReEngagement(this, phoneNumber);
        }
        return new CallInfo(phoneNumber, callType);
    }

    @Override
    protected final void resetPopup(PopupPayload payload) {
        final CallInfo info = (CallInfo) payload;
        final String number = info.number;
        final boolean incoming = info.callType.equals("incoming");

        // On a test device running a non-debug build, the notification is cancelled and nothing
        // else is prepared, so no popup is created.
        if (!CoreApplication.isDebugBuild && CoreApplication.isTestDevice) {
            NotificationManager2.getInstance().cancelNotification();
            return;
        }

        // Blocked incoming numbers stop here, before isResolved is set, so they get no popup; in
        // onPayloadShown, only NOTIFICATIONS_ALWAYS can still show a notification for them.
        if (incoming) {
            BlockedNumbers.getInstance();
            if (BlockedNumbers.isBlocked(number)) {
                return;
            }
        }

        // isResolved records only number validity; numbers containing * or # return after it is
        // set, with numberInfo still null.
        info.isResolved = PhoneNumberUtils2.isValidNumber(number);

        // if number has a dtmf code or is invalid, don't resolve it
        if (!info.isResolved || number.contains("*") || number.contains("#")) {
            return;
        }

        EntryResolver.getInstance();
        // A null resolution ends preparation with no contact check, speech or popup.
        info.numberInfo = EntryResolver.resolve(number);
        if (info.numberInfo == null) {
            return;
        }

        // determine if number is already in contacts
        info.isContact = ContactsHelper.isContact(AppUtils.appContext, number);

        boolean popupEnabled = true;
        // The number is spoken only for incoming calls, and only when ServiceTTS reports it is not
        // already speaking.
        if (incoming && !ServiceTTS.speaking) {
            ServiceLauncher.startService(this, ServiceSpeakNumber.class, "phoneNumber", number);
        }

        // While COUNT_NS is below two, every call is treated as unknown. For example, with
        // COUNT_NS at 1, isUnknown is true, so neither SHOW_CALL_UNKNOWN_ONLY nor
        // NOTIFICATIONS_UNKNOWN_ONLY suppresses the popup or the notification for a contact.
        if (DefaultSettings.getInstance().getInt("COUNT_NS") < 2) {
            info.isUnknown = true;
        }

        info.logEntry = ContactsHelper.queryRecord(number);

        // show popup
        if (!info.callType.equals("missed")) {
            boolean invisibleMode = false;
            if (!incoming) {
                invisibleMode = !DefaultSettings.getInstance().getBoolean("SHOW_OUTGOING_CALL");
            } else {
                invisibleMode = !DefaultSettings.getInstance().getBoolean("SHOW_INCOMING_CALL");
            }
            if(invisibleMode || !DefaultSettings.getInstance().getBoolean("ENABLE_POPUP")) {
                popupEnabled = false;
            }
            if (DefaultSettings.getInstance().getBoolean("SHOW_CALL_UNKNOWN_ONLY") && info.isContact && !info.isUnknown) {
                popupEnabled = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                popupEnabled = false;
            }
            // An existing popup view is reused rather than replaced.
            if (popupEnabled && popupView == null) {
                popupView = new CallPopupWindow(self);
            }
        }
    }

    @Override
    protected final synchronized void onResult(Object result) {
        // With no popup the result is ignored; otherwise its toString() goes into the
        // name_or_number field through CallUtils.setOptionalText.
        if (popupView == null) return;

        TextView name_or_number = (TextView) popupView.findViewById(R.id.name_or_number);
        CallUtils.setOptionalText(name_or_number, result.toString(), "");
    }


    @Override
    protected final void onPayloadShown(PopupPayload payload) {
        final CallInfo info = (CallInfo) payload;

        if (popupView != null && info.callType.equals("outgoing")) {
            // POPUP_CALL_AUTO_CLOSE_AFTER_TIME holds whole seconds as text. For example, "5"
            // dismisses the outgoing-call popup and stops the service after 5000 ms; a non-numeric
            // value makes parseInt throw.
            int ms = Integer.parseInt(DefaultSettings.getInstance().getString("POPUP_CALL_AUTO_CLOSE_AFTER_TIME"));
            popupView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissPopup();
                    stopSelf();
                }
            }, (ms * 1000));
        }
        // Non-contacts get a name lookup on a separate thread when the enableNameSearch feature is
        // on; the service's presenter and handler are passed in.
        if (!info.isContact && RemoteConfigSettings.isFeatureEnabled("enableNameSearch")) {
            final NameLookupHandler lookup = new NameLookupHandler(presenter, info.number, handler);
            new Thread(new Runnable() { public void run() { lookup.invoke(null); } }).start();
        }
        if (info.callType.equals("incoming") || info.callType.equals("missed")) {
            boolean unknownOnly = DefaultSettings.getInstance().getBoolean("NOTIFICATIONS_UNKNOWN_ONLY");
            // A notification shows when NOTIFICATIONS_ALWAYS is on, or when NOTIFICATIONS is on,
            // the number was valid and the unknown-only rule passes. For example, with
            // NOTIFICATIONS_UNKNOWN_ONLY on and COUNT_NS at 2 or more, an incoming call from a
            // contact shows nothing, but a missed call from the same contact does.
            boolean show = DefaultSettings.getInstance().getBoolean("NOTIFICATIONS_ALWAYS") ||
                    (DefaultSettings.getInstance().getBoolean("NOTIFICATIONS")
                            && info.isResolved
                            && (!unknownOnly || !info.isContact || info.isUnknown || info.callType.equals("missed")));
            if (show) {
                // The stored record's timestamp is set to the current time before notifying.
                if (info.logEntry != null) {
                    if (info.logEntry instanceof SmsRecord) {
                        ((SmsRecord) info.logEntry).date = System.currentTimeMillis();
                    } else {
                        ((CallLogEntry) info.logEntry).callTime = System.currentTimeMillis();
                    }
                }
                Timber.d("showNotification");
                CallNotifier notifier = (CallNotifier) AppUtils.notifier;
                // silent is true only when NOTIFICATIONS and NOTIFICATIONS_ALWAYS are both on, the
                // same pair ServiceTasks checks for the last-call notification;
                // BroadcastReceiverCloseNotifications turns NOTIFICATIONS_ALWAYS off.
                final boolean silent = DefaultSettings.getInstance().getBoolean("NOTIFICATIONS") && DefaultSettings.getInstance().getBoolean("NOTIFICATIONS_ALWAYS");
                boolean missed = info.callType.equals("missed");
                boolean collapsed = true;
                notifier.showCallNotification(silent, missed, collapsed, info.numberInfo, -1L);
                // COUNT_NS grows by one with each notification shown here; once it reaches two,
                // resetPopup stops marking every call as unknown.
                DefaultSettings.getInstance().increment("COUNT_NS");
            }
        }

        if (info.callType.equals("missed")) {
            // Missed calls stop the service with this payload's start id, which Android honours
            // only if no later start request has arrived.
            stopSelf(payload.startId);
        }
    }

    @Override
    public void onDestroy() {
        // ServiceTTS is stopped before the base teardown so speech does not go on after this
        // service ends.
        stopService(new Intent(ServicePhoneCall.this, ServiceTTS.class));
        super.onDestroy();
    }

}
