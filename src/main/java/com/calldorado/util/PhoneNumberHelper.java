package com.calldorado.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calldorado.android.Logger;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;

/**
 * Helper for phone numbers.
 */
public class PhoneNumberHelper {

    private static final String TAG = PhoneNumberHelper.class.getSimpleName();

    /**
     * Normalizes a phone number by removing irrelevant chars.
     * @param number the phone number to normalize
     * @return the normalized phone number
     */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        number = number.replace(" ", "");
        number = number.replace("-", "");
        number = number.replace("(", "");
        number = number.replace(")", "");

        int index;
        if ((index = number.lastIndexOf("*")) != -1) {
            number = number.substring(0, index);
        }

        if (number.startsWith("000")) {
            number = number.substring(2);
        }

        return number;
    }

    /**
     * Removes different kinds of prefixes that are sometimes used in numbers.
     * @param number the number
     * @return the cleaned number
     */
    public static String stripSpecialPrefix(String number) {
        String cleanNumber = number;
        if (number == null) {
            return cleanNumber;
        } else if (number.startsWith("0#")) {
            cleanNumber = cleanNumber.substring(2);

            int index = cleanNumber.indexOf("#");
            if (index == -1) {
                // if there are no close "#" then we strip the 0# and that's all
                return cleanNumber;
            }

            if (index != cleanNumber.length()) {
                cleanNumber = cleanNumber.substring(index + 1);
            } else {
                // if closing "#" is then again end of number then we strip the interval and return
                cleanNumber = "";
            }
        } else if (number.startsWith("*") || number.startsWith("#")) {
            cleanNumber = number.substring(1);

            int index = cleanNumber.indexOf("#");
            if (index == -1) {
                index = cleanNumber.indexOf("*");
            }
            if (index == -1) {
                // if there is no close "#", return the string regardless
                return cleanNumber;
            }

            if (index != cleanNumber.length()) {
                cleanNumber = cleanNumber.substring(index + 1);
            } else {
                // if closing "#" is then again end of number then we strip the interval and return
                cleanNumber = "";
            }
        }
        return cleanNumber;
    }

    /**
     * Checks for empty numbers and the placeholder values "-1" and "-2".
     * @param number the number to check
     * @return true, if phone number is invalid
     */
    public static boolean isInvalidNumber(String number) {
        return number == null || number.length() == 0 || number.compareTo("-1") == 0
                || number.compareTo("(-1)") == 0 || number.compareTo("-2") == 0
                || number.compareTo("(-2)") == 0;
    }

    /**
     *
     * @param number the number to check
     * @return true, if number contains at least one digit
     */
    public static boolean containsDigit(String number) {
        if (number != null) {
            for (int i=0; i<number.length(); i++) {
                char c = number.charAt(i);
                if (c >= '0' && c <= '9') {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * @return true, if phone number is invalid / false, if its ok
     */
    public static boolean validatePhoneNumber(CDOPhoneNumber cdoPhoneNumber, CDOSearchProcessListener listener){
        String phoneNumber = null;

        // Check if number is null
        if (cdoPhoneNumber == null || (phoneNumber = cdoPhoneNumber.phoneNumber) == null){
            if (listener != null) {
                listener.onSearchFailed("ERROR_PHONENUMBER_NULL");
            }
            return true;
        }

        // Check if string is empty or too long
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() >= 128){
            try {
                throw new Exception("Phonenumber is not correct length");
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onSearchFailed("ERROR_PHONENUMBER_INCORRECT_LENGTH");
                }
                return true;
            }
        }

        // Check if string contains illegal characters
        if (phoneNumber.split("", 2).length > 1){
            try {
                throw new Exception("Phonenumber contains illegal characters");
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onSearchFailed("ERROR_PHONENUMBER_CONTAINS_ILLEGAL_CHARS");
                }
                return true;
            }
        }

        return false;

    }

    public static boolean canReadCallLog(Context context) {
        boolean hasPermission = false;
        String model = Build.MANUFACTURER;
        Logger.debug(TAG, "model is = " + model);
        if (model.equals("")) {
            return hasPermission;
        } else {
            int canAccess = context.getApplicationContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_CALL_LOG);
            Logger.debug(TAG, "Permission to read from log: " + canAccess);
            hasPermission = (canAccess == 0);
            return hasPermission;
        }

    }

    public static boolean isNumberForCountry(String model, String number) {
        Logger.debug(TAG, model +" : number = "+ number);
        boolean success = false;
        if (number != null && model != null) {
            String[] numbers = CountryNumbers.numbersByCountry.get(model);
            if (numbers != null) {
                for (String countryLinePhone : numbers) {
                    if (countryLinePhone.equals(number)) {
                        success = true;
                        break;
                    }

                }
            }
        }
        return success;
    }

    public static String extrasToString(Intent intent) {
        StringBuilder builder = new StringBuilder();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int i = 0;
            for (String key : bundle.keySet()) {
                builder.append(key).append("=").append(intent.getExtras().get(key));
                if (i != bundle.size() - 1) {
                    builder.append(",");
                }
                i++;
            }
        }
        return builder.toString();
    }

    public static int getCallState(Intent intent) {
        int state = 0;
        if (intent.getExtras() != null && intent.getExtras().getString(TelephonyManager.EXTRA_STATE) != null) {
            String tmState = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            Logger.debug(TAG, "TelephonyManager.EXTRA_STATE: " + tmState);

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(tmState)) {
                // Phone is ringing
                state = TelephonyManager.CALL_STATE_RINGING;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(tmState)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(tmState)) {
                // Call closed
                state = TelephonyManager.CALL_STATE_IDLE;
            }
        }
        return state;
    }

    public static String callStateToString(int state) {
        String strState = TelephonyManager.EXTRA_STATE_IDLE;
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                strState = TelephonyManager.EXTRA_STATE_IDLE;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                strState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                strState = TelephonyManager.EXTRA_STATE_RINGING;
                break;
            default:
                break;
        }
        return strState;
    }

    /**
     * True when the new state is not idle and differs from the old one, e.g.:
     * ..1. New call started (WHILE RINGING): IDLE -> RINGING
     * ..2. Call PICKED UP: RINGING -> OFFHOOK
     * ..3. OUTGOING call:  IDLE -> OFFHOOK
     */
    public static boolean isActiveChange(int oldState, int newState) {
        return newState != TelephonyManager.CALL_STATE_IDLE && isDifferent(oldState, newState);
    }
    /**
     * Call is closed: the state changes to IDLE from another state.
     */
    public static boolean isInactiveChange(int oldState, int newState) {
        return newState == TelephonyManager.CALL_STATE_IDLE && isDifferent(oldState, newState);
    }

    public static boolean isDeviceLocked(Context context) {
        boolean isLocked = false;

        // First we check the locked state
        KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            isLocked = true;
        }

        // Then we check if the screen is on
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (powerManager != null && !powerManager.isInteractive()) { // screen is not interactive
                isLocked = true;
            }
        } else { // in old android versions
            if (powerManager != null && !powerManager.isScreenOn()) {
                isLocked = true;
            }
        }
        return isLocked;
    }

    public static boolean isActiveChangeNotRinging(int oldState, int newState) {
        return isActiveChange(oldState, newState) && oldState != TelephonyManager.CALL_STATE_RINGING;
    }

    public static boolean isDifferent(int oldState, int newState) {
        return oldState != newState;
    }
}
