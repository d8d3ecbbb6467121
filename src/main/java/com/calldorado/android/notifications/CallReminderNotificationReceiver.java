/*
 * A broadcast receiver that turns a serialized search into a call-reminder notification on a show
 * action, and clears its stored state on a dismiss action. On show, the name and number are merged
 * into the text and the title is checked against the localized reminder titles. When the id, the
 * tracker state, the settings and the number all allow it, a notification is posted that opens
 * CallerIdActivity. Its delete intent points back at this receiver with the dismiss action. The
 * search is saved in either case. The target package for that delete intent is found reflectively,
 * using names built by decode from the ENCODED table.
 */
package com.calldorado.android.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import localization.LocalizedStrings;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.Logger;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.views.CalldoradoCircleImageViewHelper;
import com.calldorado.data.Search;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CallReminderNotificationReceiver extends BroadcastReceiver {

    /**
     * Read by decode, and entries 4, 5 and 38 also serve as decode seeds in buildBroadcastIntent.
     * Changing any byte changes the names resolved reflectively.
     */
    private static final byte[] ENCODED = {100, 37, -93, -39, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14,
            62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    private static int decodeOffset = 188;
    private static final String TAG = CallReminderNotificationReceiver.class.getSimpleName();
    private String contactName;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "onReceive: starts");

        if (intent != null) {
            // An id of -1 means the extra is absent. It blocks both posting on show and the cancel
            // on dismiss.
            int notId = intent.getIntExtra("notificationId", -1);
            String searchStringJson = intent.getStringExtra("search");
            String phoneStateData = intent.getStringExtra("phoneStateData");
            String screenName = intent.getStringExtra("screenName");
            int screenType = intent.getIntExtra("screen_type", 1);

            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_SHOW")) {
                try {
                    // Malformed search JSON throws JSONException. That skips both display and
                    // saving, and only the stack trace is printed.
                    Search search = (Search.fromJson(new JSONObject(searchStringJson)));
                    Logger.debug(TAG, "onReceive: search phone" + search.toString());

                    String name = search.getName();
                    String fullString = search.getFormattedNumber();

                    // Falls back to the raw number when the formatted number is empty. If both are
                    // empty, no notification is posted below.
                    if (TextUtils.isEmpty(fullString)) {
                        fullString = search.getNumber();
                    }

                    String displayText;
                    // For example, name "Ann" with number "555" gives display text "Ann 555". With
                    // no name the text is just "555", and contactName keeps its previous value.
                    if (!TextUtils.isEmpty(name)) {
                        Logger.debug(TAG, "notificationBuilder: Name on");
                        displayText = name + " " + fullString;
                        contactName = name;
                    } else {
                        Logger.debug(TAG, "notificationBuilder: No name");
                        displayText = fullString;
                    }

                    // Only the two known localized reminder titles are kept. A null or any other
                    // screen name is replaced by the default reminder title.
                    if (screenName == null || (!screenName.equals(LocalizedStrings.getInstance(context).reminderTitle)
                            && !screenName.equals(LocalizedStrings.getInstance(context).alternateReminderTitle))) {
                        Logger.info(TAG, "screenType " + screenType);
                        screenName = LocalizedStrings.getInstance(context).defaultReminderTitle;
                    }

                    // Posting needs a real id, an active tracker, notifications enabled in
                    // settings and a non-empty number. If any of these is missing, only the search
                    // is saved.
                    if (notId != -1) {
                        if (AnalyticsTracker.isActive(context)) {
                            if (Calldorado.getSettings(context).notificationsEnabled
                                && !TextUtils.isEmpty(fullString)) {
                                try {
                                    // Renders the helper's circle image view into a bitmap of its
                                    // layout size for the large icon. layout() is called before
                                    // draw() so the view has bounds matching the bitmap.
                                    CalldoradoCircleImageViewHelper calldoradoCircleImageViewHelper = new CalldoradoCircleImageViewHelper(context);
                                    calldoradoCircleImageViewHelper.setView(false, search, 6);
                                    View view = calldoradoCircleImageViewHelper.imageView;
                                    Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width,
                                            view.getLayoutParams().height,
                                            Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap);
                                    view.layout(0, 0,
                                            view.getLayoutParams().width,
                                            view.getLayoutParams().height);
                                    view.draw(canvas);

                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context,TAG)
                                            .setLargeIcon(bitmap)
                                            .setSmallIcon(android.R.drawable.ic_menu_call)
                                            .setContentTitle(screenName)
                                            .setContentText(displayText);

                                    String searchString = Search.toJson(search).toString();
                                    Logger.debug(TAG, "getActivityIntent: " + searchString);

                                    // The tap intent hands CallerIdActivity the search
                                    // re-serialized as JSON, plus the phone state, the id and the
                                    // screen type it arrived with.
                                    Intent i = new Intent(context, CallerIdActivity.class);
                                    i.putExtra("aftercallFromNotification", true);
                                    i.putExtra("search", searchString);
                                    i.putExtra("phoneStateData", phoneStateData);
                                    i.putExtra("notificationId", notId);
                                    i.putExtra("screen_type", screenType);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                            | Intent.FLAG_FROM_BACKGROUND);
                                    // The request code is the clock masked to 28 bits, which keeps
                                    // it a non-negative int. For example, 0x18F2A3B4C5D &
                                    // 0xFFFFFFF gives 0xA3B4C5D.
                                    builder.setContentIntent(PendingIntent.getActivity(
                                            context,
                                            (int) (System.currentTimeMillis() & 0xfffffff),
                                            i,
                                            PendingIntent.FLAG_IMMUTABLE));
                                    builder.setPriority(0);

                                    // The delete intent sends the dismiss action back to this
                                    // receiver with the same id. That is how the dismiss branch
                                    // below learns which state to reset.
                                    NotificationCompat.Builder builderFinal = builder.setStyle(new NotificationCompat.BigTextStyle().bigText(displayText))
                                            .setDeleteIntent(buildBroadcastIntent(context, notId, "com.calldorado.android.intent.NOTIFICATION_DISMISS"));
                                    // On API 26 and up, the channel id and name are TAG, the same
                                    // id passed to the builder. Creating a channel that already
                                    // exists only updates its name and description.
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
                                    // Reusing notId replaces any notification already shown under
                                    // that id.
                                    notificationManager.notify(notId, builderFinal.build());
                                }catch (Exception e){
                                    Logger.error(TAG, e.getMessage());
                                }

                            }
                        }
                    }

                    // Runs after every successfully parsed show, whether or not a notification was
                    // posted.
                    CalldoradoApplication.getInstance(context).getClientConfig().saveSearch(search, TAG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // A dismiss cancels the notification and stores "none:0" as the saved state for that
            // id.
            if (intent.getAction().equals("com.calldorado.android.intent.NOTIFICATION_DISMISS")) {
                Logger.info(TAG, "Notification dismissed");
                if (notId != -1) {
                    NotificationUtil.cancel(context, notId);
                    NotificationUtil.saveState(context, "none:0", notId);
                }
            }
        }
    }


    /**
     * Builds a broadcast PendingIntent to this receiver with the given action and id, restricted
     * to the package name resolved reflectively. The id is the request code, so
     * FLAG_CANCEL_CURRENT replaces an earlier pending intent for the same id.
     */
    private static PendingIntent buildBroadcastIntent(Context context, int notificationId, String action) {
        try {
            Intent intent = new Intent(context, CallReminderNotificationReceiver.class);
            intent.putExtra("notificationId", notificationId);
            String packageName;
            // The package name is looked up reflectively through encoded names
            try {
                // The class name and the no-argument method name both come from decode, seeded
                // from ENCODED entries. The method is invoked on the context, and its String
                // result becomes the package.
                byte classSeed = (byte) (ENCODED[5] - 1);
                byte classIndex = (byte) ENCODED[38];
                Class<?> reflectedClass = Class.forName(decode(classSeed, classIndex, (byte) classIndex));
                byte methodSeed = (byte) ENCODED[38];
                byte methodIndex = (byte) (methodSeed + 1);
                packageName = (String) reflectedClass.getMethod(decode(methodSeed, methodIndex, (byte) methodIndex), null)
                        .invoke(context, null);
            } catch (Throwable e) {
                // Reflective invocation wraps errors thrown by the target method. The cause is
                // rethrown so the real exception reaches the outer handler.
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
            // sneakyThrow rethrows any Throwable, checked or not, without a throws clause. Its
            // return type only lets the call be written after throw.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string from the encoded byte table
    private static String decode(byte valueSeed, byte indexSeed, byte lengthSeed) {
        int index = indexSeed * 22 + 4;
        int length = 23 - lengthSeed * 9;
        int value = 103 - valueSeed * 6;
        byte[] data = CallReminderNotificationReceiver.ENCODED;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            value = last + -value - 8;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                return new String(bytes, 0);
            }
            position++;
            value = value + -data[index] - 8;
            index++;
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape a method that doesn't declare it.
     * The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
