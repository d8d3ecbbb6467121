/*
 * Packs unsigned integers at a fixed bit width, the stride, after the base header and a padded int
 * that holds the stride. In writable mode the stride comes from the record count; in read-only
 * mode it comes from readHeader. readValue maps a 1-based line number through StridedPosition to a
 * byte and bit offset. It then reads enough bytes to cover the stride and builds the value with
 * the first stored bit as the most significant.
 */
package com.albevex.libs.storage;

import java.io.IOException;

/**
 * Stores a collection of space tightly packed integers. Unlike StringStore
 * that stores a fixed number of bytes per string, the int store packs
 * each value into just as many bits as it needs.
 */
public final class IntStore extends BaseStore {
    // Bit layout of the packed values
    private StridedPosition layout;

    private IntStore(AccessMode mode, long size) {
        super(mode, size);
        if (size > 0) {
            // For example, a size of 99999 gives log2 ≈ 16.6, truncated to 16, plus 1 = 17 bits.
            // With size 0, layout stays null until readHeader sets it.
            int sizeInBits = ((int) (Math.log(size) / Math.log(2))) + 1;
            layout = new StridedPosition(sizeInBits);
        }
    }

    public static IntStore openReadOnly(String path) {
        IntStore intStore = new IntStore(AccessMode.READONLY, 0);
        intStore.open(path);
        return intStore;
    }

    public static IntStore openWritable(String path, long size) {
        IntStore intStore = new IntStore(AccessMode.WRITABLE, size);
        intStore.open(path);
        return intStore;
    }

    @Override
    public final long getSize() {
        // This is the record count times the bits per record, for example 99999 × 17 = 1699983,
        // and it is the value BaseStore.open uses when sizing the file.
        return super.getSize() * layout.stride;
    }

    @Override
    public final void writeHeader() {
        super.writeHeader();
        // The int stride is boxed as an Integer, so it takes the 4-byte padded form that
        // readHeader reads back with readPadded(false).
        writePadded(layout.stride);
    }

    @Override
    public final void readHeader() {
        super.readHeader();
        Object recLenObj = readPadded(false);
        if (recLenObj == null) {
            return;
        }
        int data = (Integer) recLenObj;
        layout = new StridedPosition(data);
    }

    public final int readValue(long lineNo) throws IOException {
        StridedPosition pos = layout;
        if (pos == null) {
            return 0;
        }
        // layout must be positioned first, because seekRecord uses byteOffset, which returns
        // layout.byteIndex.
        pos.setPosition(lineNo);
        seekRecord(lineNo);
        // For example, with bitOffset 6 and stride 17, (6 + 17 − 1) / 8 + 1 = 3 bytes, which cover
        // bits 6 through 22.
        int nbytes = (pos.bitOffset + pos.stride - 1) / 8 + 1;
        byte[] bytes = new byte[nbytes];
        for (int i = 0; i < nbytes; i++) {
            bytes[i] = file.readByte();
        }
        pos = layout;
        int result = 0;
        // Bit i is taken from bit (bitOffset + i) % 8 of its byte, counting from the least
        // significant end, and is weighted 2^(stride − i − 1).
        for (int i = 0; i < pos.stride; i++) {
            int byteNo = (pos.bitOffset + i) / 8;
            int bitNo = (pos.bitOffset + i) % 8;
            boolean test_byte = (1 == (bytes[byteNo] >> bitNo & 1));
            if (test_byte) {
                result += Math.pow(2, pos.stride - i - 1);
            }
        }
        return result;
    }

    @Override
    protected final void seekRecord(long lineNo) throws IOException {
        super.seekRecord(lineNo);
    }

    @Override
    protected final long byteOffset(long lineNo) {
        return layout.byteIndex;
    }

    @Override
    protected final long headerSize() {
        // Adds the padded int stride, (2 × 2 + 1) × 4 = 20 bytes, making the header 60 bytes in
        // total.
        return super.headerSize() + (((padding * 2) + 1) * 4);
    }
}
