package com.calldorado.util;

import java.io.ByteArrayOutputStream;

public final class PaddingBytes {

    /**
     * Joins three fixed-size byte blocks, each copied from an ISO-8859-1 string.
     * Any failure is printed, and whatever was written so far is returned.
     */
    public static byte[] buildZeroPadding() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            byte[] firstChunk = new byte[6193];
            System.arraycopy("".getBytes("ISO-8859-1"), 0, firstChunk, 0, 6193);
            baos.write(firstChunk);

            byte[] secondChunk = new byte[6230];
            System.arraycopy("".getBytes("ISO-8859-1"), 0, secondChunk, 0, 6230);
            baos.write(secondChunk);

            byte[] thirdChunk = new byte[6173];
            System.arraycopy("".getBytes("ISO-8859-1"), 0, thirdChunk, 0, 6173);
            baos.write(thirdChunk);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baos.toByteArray();
    }
}
