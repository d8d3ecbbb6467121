/*
 * Static helpers for raw phone strings: detecting letters, rejecting placeholder values, and
 * stripping everything except digits and '+'.
 */
package com.albevex.libs.resolvenumbers;

public final class PhoneNumberUtils2 {
    
    public static boolean containsLetters(final String num) {
        return num != null && num.matches(".*[a-zA-Z]+.*");
    }
    
    public static boolean isValidNumber(final String phoneNumber) {
        return phoneNumber != null && !phoneNumber.equals("-1") && !phoneNumber.equals("") && !phoneNumber.equalsIgnoreCase("unknown");
    }
    
    public static String digitsOnly(final String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() == 0) {
            return "";
        }
        return keepDigits(phoneNumber);
    }
    
    // keeps digits and '+'
    private static String keepDigits(final String content) {
        // Compacts the characters within a copied char array; e.g. "(+1) 555-0100" keeps nine
        // characters and yields "+15550100".
        final char[] array = content.toCharArray();
        int contentIdx = 0;
        for (int i = 0; i < array.length; ++i) {
            final char tmpChar = array[i];
            if (Character.isDigit(tmpChar) || tmpChar == '+') {
                array[contentIdx++] = array[i];
            }
        }
        return new String(array, 0, contentIdx);
    }
}
