/*
 * Stores fixed-length encrypted string records after the base header and a padded int that holds
 * the record length. readString seeks to a 1-based line, reads recordLength bytes and decrypts
 * them with AesCipher. If decryption returns null, readString returns null.
 */
package com.albevex.libs.storage;

import com.albevex.libs.crypto.AesCipher;

import java.io.IOException;

/**
 * Stores strings as fixed length records encrypted and written as segments.
 */
public final class StringStore extends BaseStore {
    // Length in bytes of each record
    private int recordLength;

    private StringStore(AccessMode mode) {
        super(mode, 0);
    }

    public static StringStore openReadOnly(String path) {
        StringStore stringStore = new StringStore(AccessMode.READONLY);
        stringStore.open(path);
        return stringStore;
    }

    public static StringStore openWritable(String path) {
        StringStore stringStore = new StringStore(AccessMode.WRITABLE);
        stringStore.recordLength = 0;
        stringStore.open(path);
        return stringStore;
    }

    @Override
    public final long getSize() {
        // In openWritable, recordLength is 0, so this returns 0, and open then leaves the file
        // unopened and writes no header.
        return (super.getSize() * 8 * recordLength);
    }

    @Override
    public final void writeHeader() {
        super.writeHeader();
        writePadded(recordLength);
    }

    @Override
    public final void readHeader() {
        super.readHeader();
        Object recLenObj = readPadded(false);
        if (recLenObj != null) {
            recordLength = (Integer) recLenObj;
        }
    }

    public final String readString(long lineNo) throws IOException {
        byte[] byteBuffer = new byte[recordLength];

        // Seek right position - note lineNo is 1 based
        this.seekRecord(lineNo);
        // The byte count returned by read is not checked; at end of file the buffer keeps its zero
        // bytes and is decrypted as it is.
        file.read(byteBuffer);

        // Now decrypt the record
        byteBuffer = AesCipher.getInstance().decrypt(byteBuffer);
        return ((byteBuffer == null) ? null : new String(byteBuffer));
    }

    @Override
    protected final long byteOffset(long lineNo) {
        return (lineNo - 1) * recordLength;
    }

    @Override
    protected final long headerSize() {
        // The base 40 bytes plus (2 × 2 + 1) × 4 = 20 bytes for the padded record length gives 60.
        return super.headerSize() + (((padding * 2) + 1) * 4);
    }
}
