package com.albevex.util.bits;

/**
 * A set of small indices (0 to 31) held as the bits of an int, as the remote config flags give
 * them.
 */
public final class IndexSet {
    public final int bits;

    public IndexSet(int bits) {
        this.bits = bits;
    }

    public boolean contains(int index) {
        return (bits & (1 << index)) != 0;
    }
}
