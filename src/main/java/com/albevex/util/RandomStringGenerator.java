/*
 * Holds the setup for random strings: a symbol set, a random source and a buffer of the requested
 * length. The public constructors always use ALPHANUMERIC symbols and a SecureRandom source, with
 * a default length of 21.
 */
package com.albevex.util;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public final class RandomStringGenerator {

    /**
     * Locale.ROOT keeps the lowercase letters the same whatever the device's default locale is.
     */
    public static final String LOWERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toLowerCase(Locale.ROOT);
    /**
     * 26 uppercase + 26 lowercase + 10 digits = 62 symbols.
     */
    public static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + LOWERCASE + "0123456789";

    public final Random random;

    public final char[] symbols;
    public final char[] buffer;

    /**
     * Create a string generator over the given symbols.
     */
    private RandomStringGenerator(int length, Random random, String symbols) {
        // The constructor rejects a length of zero or less, fewer than two symbols, or a null
        // random source.
        if (length <= 0) {
            throw new IllegalArgumentException();
        }
        if (symbols.length() < 2) {
            throw new IllegalArgumentException();
        }
        if (random == null) {
            throw new NullPointerException();
        }
        this.random = random;
        this.symbols = symbols.toCharArray();
        this.buffer = new char[length];
    }

    /**
     * Create an alphanumeric string generator.
     */
    private RandomStringGenerator(int length, Random random) {
        this(length, random, ALPHANUMERIC);
    }

    /**
     * Create an alphanumeric string generator backed by a secure random source.
     */
    public RandomStringGenerator(int length) {
        this(length, new SecureRandom());
    }

    public RandomStringGenerator() {
        this(21);
    }
}
