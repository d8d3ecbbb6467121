/*
 * Builds and posts the call notification. A ResolvedNumber is wrapped in NotificationData, which
 * decides whether a notification is worth showing and derives the contact name, description,
 * category line and ticker title. It also supplies the tap intent that opens CallEntryActivity.
 * showCallNotification turns this into an inbox-style notification with up to three actions, hands
 * it to NotificationManager2 and registers two in-app receivers at the same time.
 * showLastCallNotification rebuilds an ongoing notification from the first row of the non-outgoing
 * call log. One receiver toggles blocking for a number and reposts; the other cancels the
 * notification and turns NOTIFICATIONS_ALWAYS off. Each receiver unregisters itself after one
 * broadcast that it acts on.
 */
package and.p2l.lib.app;

import and.p2l.R;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.calllog.NotOutgoingProvider;
import and.p2l.lib.provider.calllog.ProviderBase;
import and.p2l.lib.resolve.EntryResolver;
import and.callerid.lib.ui.CallEntryActivity;
import and.carrier.lib.lookup.CallUtils;
import and.carrier.lib.lookup.DefaultSettings;
import and.p2l.lib.utils.handlers.ActionHandler;
import and.p2l.lib.utils.handlers.BlockHandler;
import and.p2l.lib.utils.handlers.DialHandler;
import and.p2l.lib.utils.handlers.ShowOrCreateContactHandler;
import and.p2l.lib.utils.handlers.SmsHandler;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.albevex.util.StringUtils;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.AppNotifier;
import com.albevex.core.util.AppUtils;
import com.albevex.libs.resolvenumbers.PhoneResolver;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import timber.log.Timber;

public final class CallNotifier extends AppNotifier {
    /**
     * Action strings that listen registers the two receivers below for; from API 33 they are
     * registered as not exported.
     */
    private static String blockNumberAction = "BLOCK_NUMBER";
    private static String closeNotificationAction = "and.p2l.lib.app.CLOSE_NOTIFICATION";

    /**
     * Toggles the block state of the number in the phoneNumber extra, unregisters itself so that
     * it acts once per registration, then rebuilds the last-call notification. A broadcast without
     * extras is ignored and leaves the receiver registered.
     */
    private BroadcastReceiver callActionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String phoneNumber = extras.getString("phoneNumber");
            BlockHandler.getInstance().toggleBlock(context, phoneNumber, null);
            context.unregisterReceiver(this);
            showLastCallNotification(true);
        }
    };

    /**
     * Cancels the current notification and turns NOTIFICATIONS_ALWAYS off, then unregisters
     * itself; showCallNotification registers it again on the next post.
     */
    private BroadcastReceiver resetSettingsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            NotificationManager2.getInstance().cancelNotification();
            DefaultSettings.getInstance().putBoolean("NOTIFICATIONS_ALWAYS", false);
            context.unregisterReceiver(this);
        }
    };

    /**
     * Does nothing until TelephonyInfoCollector is ready or when show is false, and a null or
     * empty cursor posts nothing. The first row is resolved and shown as ongoing, not missed and
     * without a ticker, using that call's time. A failure while reading or resolving is only
     * logged, and the cursor is still closed.
     */
    public final void showLastCallNotification(boolean show) {
        if (TelephonyInfoCollector.getInstance().ready) {
            if (show) {
                NotOutgoingProvider notOutgoingProvider = new NotOutgoingProvider(ProviderBase.CallFilter.ALL);
                Cursor cursor = notOutgoingProvider.query();
                if (cursor != null) {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        try {
                            CallLogEntry callLogEntry = (CallLogEntry) notOutgoingProvider.readRow(cursor);
                            EntryResolver.getInstance();
                            showCallNotification(true, false, false, EntryResolver.resolve(callLogEntry.phoneNumber), callLogEntry.callTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
            }
        }
    }

    public final void showCallNotification(boolean ongoing, boolean missed, boolean showTicker, Object resolved, long when) {
        Context context = AppUtils.appContext;
        // Needs both the application context and a resolved value; if either is null, nothing is
        // posted. The casts require resolved to be a ResolvedNumber.
        if (context != null && resolved != null) {
            NotificationData notificationData = new NotificationData((ResolvedNumber) resolved);
            // When prepare returns false, nothing is built and no receiver is registered.
            if (notificationData.prepare(ongoing, missed)) {
                notificationData.buildTitle(context, ongoing, missed, showTicker);
                NotificationCompat.Builder builder = NotificationManager2.getInstance().buildNotification(ongoing ? NotificationManager2.NotificationMode.ONGOING : NotificationManager2.NotificationMode.AUTOCANCEL, notificationData.getPendingIntent(context), ".CALLS");
                builder.setSmallIcon(getSmallIcon());
                builder.setTicker(notificationData.title);
                // A zero or negative time leaves the timestamp unset here.
                if (when > 0) {
                    builder.setWhen(when);
                }
                String contentTitle = notificationData.contactName;
                if (missed) {
                    contentTitle = contentTitle + " (Missed Call)";
                }
                builder.setContentTitle(contentTitle);
                builder.setContentText((CharSequence) notificationData.description);
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle((CharSequence) contentTitle);
                // The expanded view has up to three lines: the description, the category in
                // smaller text when there is one, and a fixed, even smaller details line.
                Spannable spannable = new SpannableString(notificationData.description);
                int actionCount = 0;
                spannable.setSpan(new StyleSpan(1), 0, notificationData.description.length(), 17);
                inboxStyle.addLine(spannable);
                if (notificationData.category != null && !notificationData.category.equals("")) {
                    Spannable spannableString = new SpannableString(notificationData.category);
                    spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, notificationData.category.length(), 17);
                    inboxStyle.addLine(spannableString);
                }
                SpannableString spannableString2 = new SpannableString("View details - Phone2Location");
                spannableString2.setSpan(new RelativeSizeSpan(0.7f), 0, spannableString2.length(), 17);
                inboxStyle.addLine(spannableString2);
                builder.setStyle(inboxStyle);
                // actionCount counts the actions added so far; SMS is always the first one
                // checked, so it sets the count to 1 and the later actions increment it.
                if (SmsHandler.getInstance().isAvailable(((ResolvedNumber) resolved).number)) {
                    builder.addAction(R.drawable.btn_menu_sms, "TEXT", createPendingIntent(context, ((ResolvedNumber) resolved).number, SmsHandler.getInstance()));
                    actionCount = 1;
                }
                if (DialHandler.getInstance().isAvailable(((ResolvedNumber) resolved).number)) {
                    actionCount++;
                    builder.addAction(R.drawable.btn_menu_call, "CALL", createPendingIntent(context, ((ResolvedNumber) resolved).number, DialHandler.getInstance()));
                }
                // CLOSE appears only on ongoing notifications and broadcasts to
                // BroadcastReceiverCloseNotifications.
                if (ongoing) {
                    builder.addAction(R.drawable.btn_menu_close, "CLOSE", PendingIntent.getBroadcast(context, 3, new Intent(context, BroadcastReceiverCloseNotifications.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    actionCount++;
                }
                // The save action only fits when fewer than three actions were added
                if (actionCount < 3 && ShowOrCreateContactHandler.getInstance().isAvailable(((ResolvedNumber) resolved).number)) {
                    builder.addAction(R.drawable.btn_menu_save_contact, "SAVE", createPendingIntent(context, ((ResolvedNumber) resolved).number, ShowOrCreateContactHandler.getInstance()));
                }
                Timber.d("Showing Notification");
                // Both receivers are registered again on every post, so repeated posts leave one
                // registration each instead of stacking them.
                listen(context, callActionReceiver, blockNumberAction);
                listen(context, resetSettingsReceiver, closeNotificationAction);
                NotificationManager2.getInstance().showNotification(3, builder);
            }
        }
    }

    /**
     * (Re)registers one of the receivers above for its action, inside the app only, so each
     * posted notification has it registered once.
     */
    private static void listen(Context context, BroadcastReceiver receiver, String action) {
        // Unregistering throws IllegalArgumentException when the receiver is not registered, for
        // example on the first post or after it acted and unregistered itself; that case is
        // ignored.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
        }
        // From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @Override
    public final int getSmallIcon() {
        // API 21 and later use the dedicated notification icon; older versions use the launcher
        // icon.
        if (Build.VERSION.SDK_INT >= 21) {
            return R.drawable.app_notification_icon;
        }
        return R.drawable.ic_launcher;
    }

    /**
     * The handler builds the activity intent for the number. FLAG_CANCEL_CURRENT drops any
     * matching PendingIntent that already exists, so the current number's extras are the ones
     * used.
     */
    private static PendingIntent createPendingIntent(Context context, String phoneNumber, ActionHandler actionHandler) {
        return PendingIntent.getActivity(context, 3, actionHandler.buildIntent(context, phoneNumber), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Holds the text and intent data for one resolved number. The constructor, prepare and
     * buildTitle fill the fields in that order, and showCallNotification reads them only after
     * prepare has returned true.
     */
    final class NotificationData {
        public String category;
        public String contactName;
        public CharSequence title;
        ResolvedNumber callEntry;
        public String description;

        /**
         * description is the number-info text from CallUtils, or null when no entry was given.
         */
        NotificationData(ResolvedNumber resolvedNumber) {
            this.callEntry = resolvedNumber;
            if (this.callEntry == null) {
                this.description = null;
            } else {
                this.description = CallUtils.formatNumberInfo(this.callEntry);
            }
        }

        public final boolean prepare(boolean ongoing, boolean missed) {
            if (this.callEntry == null) {
                return false;
            }
            // A plain notification (neither ongoing nor missed) is dropped when there is no
            // description or the number is unknown; ongoing and missed ones are kept even then.
            if (!ongoing && !missed && (this.description == null || this.description.equals("") || PhoneResolver.isUnknown(this.callEntry.number))) {
                return false;
            }
            // A null or empty display name rejects the notification in every mode.
            this.contactName = ContactCache.getDisplayOrNumber(this.callEntry.number);
            if (this.contactName == null || this.contactName.equals("")) {
                return false;
            }
            buildCategory();
            return true;
        }

        public final void buildTitle(Context context, boolean ongoing, boolean missed, boolean showTicker) {
            // The title is the "call from" or "missed call from" label, a space and the
            // description, and it is used as the ticker text; an ongoing notification without
            // showTicker gets a null title, so no ticker is set.
            this.title = (missed ? context.getText(R.string.missed_call_from_label) : context.getText(R.string.call_from_label)).toString() + " " + this.description;
            if (ongoing && !showTicker) {
                this.title = null;
            }
        }

        /**
         * Joins the operator and the number category with " , ": an operator plus a non-OTHER
         * category gives "<operator> , <title-cased category>", and category OTHER adds nothing.
         * With neither, category stays null and showCallNotification adds no category line.
         */
        private void buildCategory() {
            if (CallUtils.hasValue(this.callEntry.operator)) {
                this.category = this.callEntry.operator;
            }
            String numberCategory = this.callEntry.getNumberCategory();
            if (!numberCategory.equals("OTHER")) {
                String titleCase = StringUtils.toTitleCase(numberCategory);
                if (this.category == null) {
                    this.category = titleCase;
                } else {
                    this.category += " , " + titleCase;
                }
            }
        }

        /**
         * The tap intent opens CallEntryActivity with a fresh CallLogEntry as JSON, the full
         * resolved entry as JSON and notification markers; a serialisation failure drops only that
         * one extra.
         */
        public final PendingIntent getPendingIntent(Context context) {
            Intent intent = new Intent(context, CallEntryActivity.class);
            intent.putExtra("entryDetailsType", "notification");
            CallLogEntry callLogEntry = new CallLogEntry(this.callEntry.number);
            try {
                intent.putExtra("CallEntryObject", callLogEntry.toJson().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("android.intent.extra.TITLE", this.callEntry.number);
            intent.putExtra("isNotification", "yes");
            if (this.callEntry != null) {
                try {
                    intent.putExtra("ResolvedCallEntry", this.callEntry.toJson().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra("notificationType", 3);
            // The activity's declared parent stack is placed ahead of it, and the root intent is
            // copied and given extra flags before the PendingIntent is made.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(new ComponentName(context, CallEntryActivity.class));
            stackBuilder.addNextIntent(intent);
            // After addNextIntent the count is at least 1, so the throw only guards the case where
            // the builder holds no intents.
            if (stackBuilder.getIntentCount() > 0) {
                Intent[] intentArr = stackBuilder.getIntents();
                intentArr[0] = new Intent(intentArr[0]).addFlags(268484608);
                if (Build.VERSION.SDK_INT >= 16) {
                    return PendingIntent.getActivities(context, 3, intentArr, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
                }
                return PendingIntent.getActivities(context, 3, intentArr, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
    }

    /**
     * Parallel arrays in which index i of channelIds pairs with index i of channelNames; both have
     * four entries and are passed together to AppApplication.initialize, and ".CALLS" is the id
     * that showCallNotification uses.
     */
    public static final class NotificationChannels {
        public static final String[] channelIds = {".APP_UPDATES", ".APP_SERVICE", ".CALLS", ".SMS"};
        public static final String[] channelNames = {"APP UPDATES", "APP SERVICE", "INCOMING CALLS", "SMS"};
    }
}
