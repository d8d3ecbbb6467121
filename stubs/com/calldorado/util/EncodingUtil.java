// Stand-in for the caller-ID SDK's missing class EncodingUtil: undoes the transport encoding of a
// server reply (Base64).
package com.calldorado.util;

import android.util.Base64;

public class EncodingUtil {
    public static byte[] decode(byte[] data) { return Base64.decode(data, Base64.DEFAULT); }
}
