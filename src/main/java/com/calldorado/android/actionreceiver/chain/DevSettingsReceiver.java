/*
 * Handles PRIORITY broadcasts in the chain. When clid or spid is missing, the intent is treated as
 * a developer settings update: applyDevSettings rebuilds a Setting from boolean extras, keeping
 * the current value for each absent extra, and stores it and starts a config sync only if some
 * flag differs. When both extras are present, the spid is saved and a sync started unless it
 * equals the spid of the cached priority list or the stored spid. Other actions, or a disabled
 * handler, go to next.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.prefs.ConfigSync;
import app.prefs.PriorityStore;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.data.Setting;

public class DevSettingsReceiver extends IntentChainHandler {
    /**
     * Offset table consumed by decodeString to build the class and method names used for the
     * reflective call in applyDevSettings.
     */
    private static final byte[] encodedKey = new byte[]{10, -125, -35, -103, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
    private static int decodeSeed = 130;
    private static final String TAG = DevSettingsReceiver.class.getSimpleName();

    public DevSettingsReceiver(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.PRIORITY") && enabled) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            // A PRIORITY intent lacking clid or spid is routed to the dev-settings path, and
            // nothing else is done with it.
            if (intent == null ||
                    intent.getStringExtra("clid") == null ||
                    intent.getStringExtra("spid") == null) {
                applyDevSettings(context, intent);
                return;
            }
            // Defaults to "0" so the comparison works when no priority list is cached. For
            // example, cached "0", incoming "7" and stored "7" give no sync, because the stored
            // spid already matches.
            String cachedSpid = "0";
            final String stringExtra = intent.getStringExtra("spid");
            if (stringExtra != null){
                PriorityStore priorityStore = application.getPriorityStore();
                if (priorityStore.getPriorityList() != null) {
                    cachedSpid = priorityStore.getPriorityList().spid;
                }
                final String storedSpid = application.getPriorityStore().getSpid();
                // Syncs only when the incoming spid is new relative to both sources. setSpid runs
                // before the sync is started.
                if (!cachedSpid.equals(stringExtra) && !stringExtra.equals(storedSpid)) {
                    application.getPriorityStore().setSpid(stringExtra);
                    new ConfigSync();
                    ConfigSync.sync(context, TAG);
                }
            }
        } else if (next != null) {
            next.handleIntent(intent);
        }
    }

    /**
     * Applies the flags only when the intent's target package equals the string returned by a
     * no-argument method that decodeString names, invoked reflectively on context. Each Setting
     * field takes the extra with the matching key and falls back to the current value, so an
     * intent carrying only "wic" changes just that flag. Both package names are logged afterwards
     * in every case, and any throwable is rethrown unchecked through sneakyThrow.
     */
    public static void applyDevSettings(Context context, Intent intent) {
        try {
            String packageName = intent.getPackage();
            ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
            if (packageName != null && config != null) {
                Object invoke;
                try {
                    // If the reflective call fails, its cause is thrown in place of the wrapping
                    // exception, so callers see the underlying error.
                    invoke = Class.forName(decodeString((byte) encodedKey[38], (byte) ((byte) (encodedKey[38] + 1)), (byte) ((byte) (encodedKey[38] + 1)))).getMethod(decodeString((byte) (encodedKey[8] - 1), (byte) ((byte) encodedKey[38]), (byte) ((byte) encodedKey[38])), (Class[]) null).invoke((Object) context, (Object[]) null);
                } catch (Throwable invokeException) {
                    Throwable targetException = invokeException.getCause();
                    if (targetException != null) {
                        throw targetException;
                    }
                    throw invokeException;
                }

                // A mismatched or different package leaves settings untouched, though the log
                // below still runs.
                if (packageName.equals(invoke)) {
                    final Setting current = config.getSetting();
                    final Setting setting = new Setting(intent.getBooleanExtra("wic", current.wic), intent.getBooleanExtra("wic_in_contacts", current.wicInContacts), intent.getBooleanExtra("redial", current.redial), intent.getBooleanExtra("redial_in_contacts", current.redialInContacts), intent.getBooleanExtra("missed_call", current.missedCall), intent.getBooleanExtra("missed_call_in_contacts", current.missedCallInContacts), intent.getBooleanExtra("completed_call", current.completedCall), intent.getBooleanExtra("completed_call_in_contacts", current.isCompletedCallInContacts()), intent.getBooleanExtra("unknown_caller", current.unknownCaller), intent.getBooleanExtra("location_enabled", current.locationEnabled), intent.getBooleanExtra("tutorials_enabled", current.tutorialsEnabled), intent.getBooleanExtra("notifications_enabled", current.notificationsEnabled));
                    // Only a real difference counts. For example, current wic=true and intent
                    // wic=false moves settingsChangeCount from 3 to 4 and starts a sync.
                    if (settingsChanged(current, setting)) {
                        config.setSetting(setting, TAG);
                        config.setSettingsChangeCount(config.getSettingsChangeCount() + 1);
                        new ConfigSync();
                        ConfigSync.sync(context, TAG);
                    }
                    Logger.debug(TAG, "New settings from dev: " + setting.toString());
                    Logger.debug(TAG, "Current settings: " + current.toString());
                }
            }
            // The diagnostic log is built even when packageName is null or config is missing, so
            // the reflective lookup runs again here.
            final String tag = TAG;
            final StringBuilder sb = new StringBuilder("Packagename from intent: ");
            sb.append(packageName);
            sb.append(", current context packagename: ");
            String invoke2;
            try {
                invoke2 = (String) Class.forName(decodeString((byte) encodedKey[38], (byte) ((byte) (encodedKey[38] + 1)), (byte) ((byte) (encodedKey[38] + 1)))).getMethod(decodeString((byte) (encodedKey[8] - 1), (byte) ((byte) encodedKey[38]), (byte) ((byte) encodedKey[38])), (Class[]) null).invoke((Object) context, (Object[]) null);
            } catch (Throwable invokeException) {
                Throwable targetException = invokeException.getCause();
                if (targetException != null) {
                    throw targetException;
                }
                throw invokeException;
            }
            sb.append(invoke2);
            Logger.debug(tag, sb.toString());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Compares the twelve flags one by one through their String forms; a single difference makes
     * the result true.
     */
    private static boolean settingsChanged(Setting oldSetting, Setting newSetting) {
        boolean z = false;
        if (!String.valueOf(oldSetting.wic).equals(String.valueOf(newSetting.wic)) || !String.valueOf(oldSetting.wicInContacts).equals(String.valueOf(newSetting.wicInContacts)) || !String.valueOf(oldSetting.completedCall).equals(String.valueOf(newSetting.completedCall)) || !String.valueOf(oldSetting.isCompletedCallInContacts()).equals(String.valueOf(newSetting.isCompletedCallInContacts())) || !String.valueOf(oldSetting.locationEnabled).equals(String.valueOf(newSetting.locationEnabled)) || !String.valueOf(oldSetting.missedCall).equals(String.valueOf(newSetting.missedCall)) || !String.valueOf(oldSetting.missedCallInContacts).equals(String.valueOf(newSetting.missedCallInContacts)) || !String.valueOf(oldSetting.redial).equals(String.valueOf(newSetting.redial)) || !String.valueOf(oldSetting.redialInContacts).equals(String.valueOf(newSetting.redialInContacts)) || !String.valueOf(oldSetting.unknownCaller).equals(String.valueOf(newSetting.unknownCaller)) || !String.valueOf(oldSetting.tutorialsEnabled).equals(String.valueOf(newSetting.tutorialsEnabled)) || !String.valueOf(oldSetting.notificationsEnabled).equals(String.valueOf(newSetting.notificationsEnabled))) {
            z = true;
        }
        Logger.debug(TAG, "Changes detected = ".concat(String.valueOf(z)));
        return z;
    }

    // Builds a string byte by byte from the offsets stored in encodedKey.
    private static String decodeString(int seed, short length, byte secondSeed) {
        // The output holds length*9+14 bytes. The first byte is seed*6+97, and each later byte
        // adds table[index]-8 to the previous value, reading from index 26-secondSeed*22 upward.
        // For example, length 1 gives 23 bytes, and secondSeed 1 starts the reads at index 4.
        int size = length * 9 + 14;
        byte[] table = encodedKey;
        int value = seed * 6 + 97;
        int index = 25 - secondSeed * 22;
        byte[] dest = new byte[size];
        int count;
        if (table == null) {
            value = value + size - 8;
            count = 0;
        } else {
            count = 0;
        }
        while (true) {
            dest[count] = (byte) value;
            count++;
            index++;
            if (count == size) {
                // The String(byte[], int hibyte) constructor turns each byte into a char whose
                // high byte is 0.
                return new String(dest, 0);
            }
            value = value + table[index] - 8;
        }
    }

    /**
     * The cast to an inferred type parameter makes the compiler treat the throw as unchecked. It
     * never returns; the RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
