// Stand-in for the caller-ID SDK's missing class BlockObject: one entry of the SDK's block store
// (dial prefix, number, entry type, name).
package com.calldorado.android.blocking;

public class BlockObject {
    public final String prefix, number, name;
    public final int type;

    public BlockObject(String prefix, String number, int type, String name) {
        this.prefix = prefix;
        this.number = number;
        this.type = type;
        this.name = name;
    }

    /** The store's key: prefix and number. */
    String key() { return prefix + ":" + number; }
}
