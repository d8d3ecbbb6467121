/*
 * Reports whether runtime permissions and the overlay permission are held, and adds companion
 * permissions to a requested permission list. Below API 23, every permission counts as granted
 * except READ_CALL_LOG, which PhoneNumberHelper.canReadCallLog checks. From API 23 on, the check
 * goes through ContextCompat and each result is logged.
 */
package com.calldorado.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.calldorado.android.Logger;

import java.util.ArrayList;

/**
 * Helper for permissions.
 */
public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();

    public static boolean isPermissionGranted(Context context, String permission) {
        // Runtime permission checks exist only from API 23, so on older devices only READ_CALL_LOG
        // gets a real check.
        if (Build.VERSION.SDK_INT < 23) {
            if (android.Manifest.permission.READ_CALL_LOG.equalsIgnoreCase(permission)) {
                return PhoneNumberHelper.canReadCallLog(context);
            }
            return true;
        }
        if (checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Logger.info(TAG, "GRANTED " + permission);
            return true;
        } else {
            Logger.error(TAG, "DENIED " + permission);
            return false;
        }
    }

    /**
     * Only NoClassDefFoundError is caught here; any other error from ContextCompat reaches the
     * caller.
     */
    private static int checkSelfPermission(Context context, String permission) {
        try {
            return ContextCompat.checkSelfPermission(context, permission);
        } catch (NoClassDefFoundError e) {
            // treated as granted when the support class is missing
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            try {
                // Any exception from Settings.canDrawOverlays is reported as not allowed.
                return Settings.canDrawOverlays(context);
            } catch (Exception e) {
                return false;
            }
        }
    }


    /**
     * Changes the list in place. READ_PHONE_STATE adds CALL_PHONE, ANSWER_PHONE_CALLS on API 26
     * and up, and READ_CALL_LOG. WRITE_CONTACTS adds READ_CONTACTS, and ACCESS_COARSE_LOCATION
     * adds ACCESS_FINE_LOCATION. Only READ_CALL_LOG is checked for duplicates, so a list that
     * already holds CALL_PHONE ends up holding it twice.
     */
    public static void addRelatedPermissions(ArrayList<String> list) {
        if(list.contains(android.Manifest.permission.READ_PHONE_STATE) ) {
            list.add(android.Manifest.permission.CALL_PHONE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                list.add(android.Manifest.permission.ANSWER_PHONE_CALLS);
            }

            if(!list.contains(android.Manifest.permission.READ_CALL_LOG)) {
                list.add(android.Manifest.permission.READ_CALL_LOG);
            }
        }

        if(list.contains(android.Manifest.permission.WRITE_CONTACTS)) {
            list.add(android.Manifest.permission.READ_CONTACTS);
        }

        if(list.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            list.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
}
