/*
 * A broadcast receiver that shows an update notification on a show action when DisplayConditions
 * allow "notification" or the intent asks to skip that check. The text fills in the app name,
 * tapping opens the host app's launch activity and clears the notification, and dismissing sends a
 * dismiss broadcast back here, which only logs. The package name used for both intents is resolved
 * reflectively from names built by decode over ENCODED.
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

import com.calldorado.android.Logger;
import com.calldorado.android.XMLAttributes;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.DisplayConditions;

public class UpdateNotificationReceiver extends BroadcastReceiver {

    /**
     * Read by decode. Entries 4, 5 and 38 also serve as seeds in both intent builders.
     */
    private static final byte[] ENCODED = {88, -87, -8, 92, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
            -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    private static int decodeOffset = 198;
    private static final String TAG = UpdateNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.info(TAG, "onReceive");

        // Both branches require a non-null action, so an intent without one is ignored.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_SHOW")) {
                // The boolean extra skipConditions bypasses the DisplayConditions check for
                // "notification".
                if (intent.getBooleanExtra("skipConditions", false)
                        || DisplayConditions.isAllowed(context, "notification")) {

                    // A missing id defaults to 0 for both the notification and the delete intent's
                    // request code.
                    int notId = intent.getIntExtra("notificationId", 0);
                    try {
                        XMLAttributes xmlAttributes = XMLAttributes.getInstance(context);



                        // Any failure while decoding the icon or building is caught below, and
                        // then nothing is posted.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(
                                xmlAttributes.iconBytes, 0, xmlAttributes.iconBytes.length);

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,TAG)
                                .setLargeIcon(bitmap)
                                .setSmallIcon(android.R.drawable.ic_dialog_info)
                                .setContentTitle(LocalizedStrings.getInstance(context).updateNotificationTitle)
                                .setContentText(getNotificationText(context));



                        // Null when the package has no launch activity, which leaves the
                        // notification without a tap target.
                        builder.setContentIntent(buildLaunchIntent(context));
                        builder.setPriority(0);

                        NotificationCompat.Builder builderFinal = builder
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(getNotificationText(context)))
                                .setDeleteIntent(buildBroadcastIntent(context, notId, "com.calldorado.android.intent.NOTIFICATION_DISMISS"))
                                .setAutoCancel(true);
                        // On API 26 and up, the channel id is TAG to match the builder. Recreating
                        // an existing channel only updates its name and description.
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
                        notificationManager.notify(notId, builderFinal.build());

                    } catch (Exception e){
                        Logger.error(TAG, e.getMessage());
                    }
                }
            }

            // A dismiss is only logged; nothing is cancelled or saved.
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_DISMISS")) {
                Logger.info(TAG, "Notification dismissed");
            }
        }


    }

    /**
     * Replaces the literal "app_name" with the host app name. The re-opt-in receiver uses
     * "#APP_NAME" instead.
     */
    private static String getNotificationText(Context context) {
        String notificationText = LocalizedStrings.getInstance(context).updateNotificationText;

        return notificationText.replace("app_name", AnalyticsTracker.getAppName(context));
    }



    /**
     * Broadcast to this class with the given action, scoped to the reflectively resolved package.
     * The id is the request code, and FLAG_CANCEL_CURRENT replaces an earlier intent for the same
     * id.
     */
    private static PendingIntent buildBroadcastIntent(Context context, int notificationId, String action) {
        try {
            Intent intent = new Intent(context, UpdateNotificationReceiver.class);
            intent.putExtra("notificationId", notificationId);
            String packageName;
            // The package name is looked up reflectively through encoded names
            try {
                // Both decode calls are seeded only from ENCODED entries. The resolved method is
                // invoked on the context with no arguments, and its String result is the package.
                byte classSeed = (byte) ENCODED[38];
                byte classIndex = (byte) (classSeed - 1);
                packageName = (String) Class.forName(decode(classSeed, classIndex, (byte) -classIndex))
                        .getMethod(decode((byte) (ENCODED[5] - 1),
                        (byte) -ENCODED[4], (byte) ENCODED[38]), null)
                        .invoke(context, null);
            } catch (Throwable e) {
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
     * Returns an immutable activity pending intent with request code 0 for the host's launch
     * intent, tagged with updateOptinFromNotification and opened in a cleared new task. Returns
     * null when no launch activity exists.
     */
    private static PendingIntent buildLaunchIntent(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName;
            // The package name is looked up reflectively through encoded names
            try {
                byte classSeed = (byte) ENCODED[38];
                byte classIndex = (byte) (classSeed - 1);
                packageName = (String) Class.forName(decode(classSeed, classIndex, (byte) -classIndex))
                        .getMethod(decode((byte) (ENCODED[5] - 1),
                        (byte) -ENCODED[4], (byte) ENCODED[38]), null)
                        .invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                Logger.debug(TAG, "getActivityIntent: Could find a main activity for current package.");
                launchIntent.putExtra("updateOptinFromNotification", true);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                return PendingIntent.getActivity(
                        context,
                        0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                Logger.debug(TAG, "getActivityIntent: Could NOT find main activity for package.");
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string from the encoded byte table
    private static String decode(byte lengthSeed, short indexSeed, short valueSeed) {
        int value = 103 - valueSeed * 6;
        int length = 23 - lengthSeed * 9;
        byte[] data = UpdateNotificationReceiver.ENCODED;
        int index = indexSeed + 4;
        byte[] bytes = new byte[length];
        int position;
        if (data == null) {
            value = index + -length - 8;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            int next = position + 1;
            bytes[position] = (byte) value;
            if (next == length) {
                return new String(bytes, 0);
            }
            value = value + -data[index] - 8;
            position = next;
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions escape undeclared. The call never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
