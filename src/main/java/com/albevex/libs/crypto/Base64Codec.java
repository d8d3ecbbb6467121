package com.albevex.libs.crypto;

import android.util.Base64;

/**
 * Base64 text in and out as bytes, without line breaks.
 */
public final class Base64Codec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    private Base64Codec() {
    }
}
