/*
 * A broadcast receiver that shows a re-opt-in notification on a show action, but only when the
 * client config has re-opt-in enabled. Title, text and action label are localized and switch
 * wording on the tracker's active state, with the host app name filled in. Tapping the
 * notification or its action opens the host app's launch activity, and dismissing it sends a
 * dismiss broadcast back here, which only logs. Both the launch intent and the dismiss intent need
 * a package name, which is resolved reflectively through names produced by decode from ENCODED.
 */
package com.calldorado.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import localization.LocalizedStrings;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.util.AnalyticsTracker;

public class ReoptinNotificationReceiver extends BroadcastReceiver {

    /**
     * Read by decode. Entries 4 and 38 also act as seeds, together with decodeOffset, so editing
     * either changes the resolved names.
     */
    private static final byte[] ENCODED = {76, -43, -59, -123, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14,
            62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    private static int decodeOffset = 4;
    private static final String TAG = ReoptinNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ClientConfig cc = CalldoradoApplication.getInstance(context).getClientConfig();


        // When re-opt-in is disabled, both show and dismiss are ignored, including the dismiss log
        // line.
        if (intent != null && cc.isReoptinEnabled()) {
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_SHOW")) {

              // Shows when the tracker is inactive, or when it is active and settings allow
              // notifications. Only the case of an active tracker with notifications disallowed
              // shows nothing.
              if(!AnalyticsTracker.isActive(context) ||
                   (AnalyticsTracker.isActive(context) && Calldorado.getSettings(context).isNotificationAllowed())) {
                    // A missing id defaults to 0, which is used both as the notification id and as
                    // the delete intent's request code.
                    int notId = intent.getIntExtra("notificationId", 0);
                    try {
                        XMLAttributes xmlAttributes = XMLAttributes.getInstance(context);
                        // The large icon is decoded from the icon bytes held by XMLAttributes. Any
                        // exception from here to notify is caught below, and then nothing is
                        // posted.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(
                                xmlAttributes.iconBytes, 0, xmlAttributes.iconBytes.length);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,TAG)
                                .setLargeIcon(bitmap)
                                .setSmallIcon(android.R.drawable.ic_dialog_info)
                                .setContentTitle(LocalizedStrings.getInstance(context).reoptinNotificationTitle.replace("#APP_NAME", AnalyticsTracker.getAppName(context)))
                                .setContentText(getNotificationText(context));

                        // The body tap and the action button both use buildLaunchIntent. If that
                        // returns null, neither has a target. The button label depends on the
                        // tracker state.
                        builder.setContentIntent(buildLaunchIntent(context));
                        builder.setPriority(0);

                        NotificationCompat.Builder builderFinal = builder
                                .addAction(android.R.drawable.ic_menu_directions,
                                        (AnalyticsTracker.isActive(context) ?
                                         LocalizedStrings.getInstance(context).reoptinActionActivated
                                         : LocalizedStrings.getInstance(context).reoptinActionDefault),
                                        buildLaunchIntent(context))
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(getNotificationText(context)))
                                        .setDeleteIntent(buildBroadcastIntent(context, notId, "com.calldorado.android.intent.NOTIFICATION_DISMISS"));
                        // On API 26 and up, the channel uses TAG as its id, matching the builder.
                        // Recreating it each time only updates its name and description.
                        if (Build.VERSION.SDK_INT >= 26) {
                            String channelId = TAG;
                            String description = TAG;
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            final NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                            channel.setDescription(description);
                            final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                            notificationManager.createNotificationChannel(channel);
                        }
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Posting under the same id replaces an earlier re-opt-in notification.
                        notificationManager.notify(notId, builderFinal.build());
                    } catch (Exception e){
                        Logger.error(TAG, e.getMessage());
                    }

                }
            }
            // A dismiss only logs here; nothing is cancelled or stored.
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_DISMISS")) {
                Logger.info(TAG, "Notification dismissed");
            }
        }

    }


    /**
     * Picks the activated text when the tracker is active and the default text otherwise, then
     * replaces "#APP_NAME" with the app name.
     */
    private static String getNotificationText(Context context) {
        String notificationText;

        notificationText = LocalizedStrings.getInstance(context).reoptinTextDefault;

        if (AnalyticsTracker.isActive(context)) {
            notificationText = LocalizedStrings.getInstance(context).reoptinTextActivated;
        }

        String notificationTextFinal = notificationText.replace("#APP_NAME", AnalyticsTracker.getAppName(context));


        return notificationTextFinal;
    }


    /**
     * Same construction as in the reminder receiver: a broadcast to this class scoped to the
     * reflectively resolved package. The id doubles as the request code, with FLAG_CANCEL_CURRENT.
     */
    private static PendingIntent buildBroadcastIntent(Context context, int notificationId, String action) {
        try {
            Intent intent = new Intent(context, ReoptinNotificationReceiver.class);
            intent.putExtra("notificationId", notificationId);
            String packageName;
            // The package name is looked up reflectively through encoded names
            try {
                // Seeds come from decodeOffset and ENCODED entries. The method found by name is
                // invoked on the context with no arguments, and its String result is taken as the
                // package.
                byte classSeed = (byte) (decodeOffset - 5);
                Class<?> reflectedClass = Class.forName(decode(classSeed, (byte) -classSeed, (byte) ENCODED[38]));
                byte methodSeed = (byte) -ENCODED[4];
                byte methodIndex = (byte) ENCODED[38];
                packageName = (String) reflectedClass.getMethod(decode(methodSeed, methodIndex, (byte) (methodIndex + 1)), null)
                        .invoke(context, null);
            } catch (Throwable e) {
                // Unwraps the reflective wrapper so the invoked method's own exception propagates,
                // and sneakyThrow rethrows it unchecked.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            intent.setPackage(packageName);
            intent.setAction(action);
            return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Resolves the package the same way, then asks the PackageManager for its launch intent. It
     * returns null when there is none; otherwise it tags the intent with reOptinFromNotification
     * and opens it in a cleared new task.
     */
    private static PendingIntent buildLaunchIntent(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName;
            // The package name is looked up reflectively through encoded names
            try {
                byte classSeed = (byte) (decodeOffset - 5);
                Class<?> reflectedClass = Class.forName(decode(classSeed, (byte) -classSeed, (byte) ENCODED[38]));
                byte methodSeed = (byte) -ENCODED[4];
                byte methodIndex = (byte) ENCODED[38];
                packageName = (String) reflectedClass.getMethod(decode(methodSeed, methodIndex, (byte) (methodIndex + 1)), null)
                        .invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                return null;
            }

            launchIntent.putExtra("reOptinFromNotification", true);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The request code is fixed at 0, so both calls in onReceive describe the same
            // activity pending intent.
            return PendingIntent.getActivity(
                    context,
                    0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string from the encoded byte table
    private static String decode(byte indexSeed, byte valueSeed, int lengthSeed) {
        byte[] data = ReoptinNotificationReceiver.ENCODED;
        int value = 103 - valueSeed * 6;
        int length = 23 - lengthSeed * 9;
        int index = indexSeed + 4;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            value = last + -index - 8;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            bytes[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                return new String(bytes, 0);
            }
            byte current = data[index];
            position = next;
            value = value + -current - 8;
        }
    }

    /**
     * Rethrows any Throwable without a throws clause. The declared return type only lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
