/*
 * Base for file-backed record stores. A store is constructed with an access mode and a record
 * count, then open(path) prepares the file and either writes or reads the header. The header is a
 * padded long size, and subclasses append more padded values by overriding writeHeader, readHeader
 * and headerSize. Record access goes through seekRecord, which updates the shared BitPosition and
 * seeks past the header to byteOffset. I/O errors are printed and swallowed, so a failed open
 * leaves file null, and callers have to check for that.
 */
package com.albevex.libs.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;

public class BaseStore {
    public enum AccessMode {
        READONLY("readonly"), WRITABLE("writable");

        public final String label;

        AccessMode(String label) {
            this.label = label;
        }

        @Override
        public final String toString() {
            return label;
        }
    }

    // Number of padding values written before and after each header value
    protected static int padding = 2;
    protected AccessMode mode;
    protected RandomAccessFile file;
    protected BitPosition position = new BitPosition();
    /**
     * In writable mode this is the record count given to the constructor; in read-only mode it is
     * replaced by the value read from the header.
     */
    protected long size;
    protected String path;

    public BaseStore(AccessMode mode, long size) {
        this.mode = mode;
        this.size = size;
    }

    public final void open(String path) {
        boolean openFile = true;

        if (mode == AccessMode.WRITABLE) {
            // getSize is overridden by subclasses. A result of zero or less skips opening
            // entirely, leaving file null and writing no header.
            long fileSize = getSize();
            if (fileSize <= 0) {
                openFile = false;
            } else {
                // For example, a fileSize of 20000 gives 20000 / 8192 + 1 = 3, and that value is
                // passed as the dd count.
                long blocks = (fileSize / 8192) + 1;

                File file = new File(path);
                // An existing regular file is reused as it is; dd runs only when the path is
                // absent or is a directory.
                if (file.exists() && !file.isDirectory()) {
                    System.out.println("Skipping dd command");
                } else {
                    String cmd = StorageUtils.runCommand("dd if=/dev/zero of=" + path + " bs=1024 count=" + blocks);
                    System.out.println(cmd);
                }
            }
        }

        // Now open the actual file
        this.path = path;
        if (openFile) {
            try {
                // Paths starting with "/raw/" are first looked up as classpath resources; if no
                // resource is found, the path is used unchanged.
                if (path.startsWith("/raw/")) {
                    URL url = this.getClass().getResource(path);
                    if (url != null) {
                        path = url.getFile();
                    }
                }

                // In "r" mode a missing file throws FileNotFoundException, which is printed and
                // leaves file null.
                file = new RandomAccessFile(path, mode == AccessMode.READONLY ? "r" : "rw");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (mode == AccessMode.WRITABLE) {
            // In writable mode, write out the header
            if (openFile && file != null) {
                // Right after opening, the file pointer is at 0, so the header is written at the
                // start of the file.
                writeHeader();
            }
        } else if (mode == AccessMode.READONLY) {
            // Read in header file if can access file
            if (file != null) {
                readHeader();
            }
        }
    }

    public long getSize() {
        return size;
    }

    public void writeHeader() {
        writePadded(size);
    }

    /**
     * Writes out a number surrounded on both sides by padding values.
     */
    public final void writePadded(Object numObject) {
        // A Long is written as 8-byte longs; anything else is cast to Integer and written as
        // 4-byte ints, so a type other than Integer throws ClassCastException. With padding 2, a
        // Long takes 5 × 8 = 40 bytes and an Integer takes 5 × 4 = 20 bytes.
        try {
            for (int i = 0; i < padding; i++) {
                if (numObject instanceof Long) {
                    file.writeLong(StorageUtils.fillerValue(Long.MAX_VALUE - 1));
                } else {
                    file.writeInt((int) StorageUtils.fillerValue(Integer.MAX_VALUE - 1));
                }
            }

            if (numObject instanceof Long) {
                file.writeLong((Long) numObject);
            } else {
                file.writeInt((Integer) numObject);
            }

            for (int i = 0; i < padding; i++) {
                if (numObject instanceof Long) {
                    file.writeLong(StorageUtils.fillerValue(Long.MAX_VALUE - 1));
                } else {
                    file.writeInt((int) StorageUtils.fillerValue(Integer.MAX_VALUE - 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void readHeader() {
        try {
            file.seek(0);
            // If the read fails, size keeps the value given to the constructor.
            Object sizeObject = readPadded(true);
            if (sizeObject != null) {
                this.size = (Long) sizeObject;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in a number surrounded on both sides by padding values
     */
    public final Object readPadded(boolean isLong) {
        // num stays null if any read fails, for example at end of file, and the file pointer is
        // left wherever the failure happened.
        Number num = null;
        try {
            for (int i = 0; i < padding; i++) {
                if (isLong) {
                    file.readLong();
                } else {
                    file.readInt();
                }
            }
            // The cast to Number stops the conditional from unboxing both sides to long, so the
            // int branch really returns an Integer, which the subclasses cast back with (Integer).
            num = isLong ? (Number) Long.valueOf(file.readLong()) : Integer.valueOf(file.readInt());

            for (int i = 0; i < padding; i++) {
                if (isLong) {
                    file.readLong();
                } else {
                    file.readInt();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return num;
    }

    // Some functions for the computation of offsets

    /**
     * Seeks to the proper record
     */
    protected void seekRecord(long lineNo) throws IOException {
        // The position is set before seeking because byteOffset implementations read the index
        // from the position object rather than from lineNo.
        position.setPosition(lineNo);
        file.seek(headerSize() + byteOffset(lineNo));
    }

    /**
     * Returns the offset in bytes for the record
     */
    protected long byteOffset(long lineNo) {
        return position.byteIndex;
    }

    /**
     * Returns the size of the header in bytes
     */
    protected long headerSize() {
        // With padding 2 this is (2 × 2 + 1) × 8 = 40 bytes, the size of the padded Long that
        // writeHeader writes.
        return ((padding * 2) + 1) * 8L;
    }
}
