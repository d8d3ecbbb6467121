/*
 * Turns a 1-based bit position into a byte index and a bit offset within that byte, for example 10
 * becomes byte 1, bit 1.
 */
package com.albevex.libs.storage;

public class BitPosition {
    public long byteIndex;
    public int bitOffset;

    public void setPosition(long position) {
        position--;
        byteIndex = position / 8;
        bitOffset = (int) (position % 8);
    }
}
