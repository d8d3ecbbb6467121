package com.albevex.util;

/**
 * Bitwise operations.
 */
public final class BitUtils {

    /**
     * Sets the bit specified by {@code flag} in {@code bitfield}.
     *
     * @param bitfield the bit values.
     * @param flag     the flag specifying the bit to set. Must be an integer between 0 and 31 inclusive.
     * @return the new bitfield with the bit value modified.
     */
    public static int setBit(int bitfield, int flag) {
        // Java masks shift counts to five bits, so 1 << 32 equals 1; flags outside 0 to 31 are
        // rejected instead of wrapping.
        Checks.checkState(flag >= 0);
        Checks.checkState(flag <= 31);
        return bitfield | (1 << flag);
    }

    public static final class Checks {
        /**
         * Throws an IllegalStateException with no message when the condition is false.
         */
        public static void checkState(boolean expression) {
            if (!expression) {
                throw new IllegalStateException();
            }
        }
    }
}
