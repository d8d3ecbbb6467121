package com.albevex.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * String processing convenience methods.
 */
public final class StringUtils {

    /**
     * Removes duplicates through a HashSet, so the result order need not match the input order. An
     * empty list gives an empty array.
     */
    public static String[] toUniqueArray(ArrayList<String> arrayList) {
        String[] patternArray = new String[0];
        Set<String> patternSet = new HashSet<String>(arrayList);
        int len = patternSet.size();
        if (len > 0) {
            patternArray = patternSet.toArray(new String[len]);
        }

        return patternArray;
    }

    /**
     * Joins the {@link String} representation of the parts.
     *
     * @param parts     the parts to join.
     * @param separator the string that separates each part.
     * @return the joined string.
     */
    public static String join(String[] parts, String separator) {
        // An empty array gives "". The separator goes only between parts: {"a","b","c"} with ","
        // gives "a,b,c".
        if (parts.length == 0) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        result.append(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            result.append(separator).append(parts[i]);
        }
        return result.toString();
    }

    /**
     * Proper case The String.
     * <li/>
     * This function takes a string and converts it to proper case (or title case),
     * in which the first letter of each word is capitalized.
     *
     * @param str String to be converted
     * @return String The converted string, or if the string is null, the
     * original String is simply returned
     */
    public static String toTitleCase(String str) {
        // Null and empty strings are returned unchanged.
        if (str == null) {
            return str;
        }
        int strLen = str.length();

        if (strLen == 0) {
            return str;
        }

        StringBuffer buffer = new StringBuffer(strLen);
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);

            // Whitespace is kept and starts a new word. Every other character of a word is
            // lowercased, so "hELLO wORLD" becomes "Hello World" and "o'NEIL" becomes "O'neil".
            if (Character.isWhitespace(ch)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(Character.toLowerCase(ch));
            }
        }
        return buffer.toString();
    }
}
