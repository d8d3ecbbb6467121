package com.albevex.libs.storage;

/**
 * Bit position specifically written to be stride based on a specific size.
 * This is used for writing integer only ids and not general strings.
 */
public final class StridedPosition extends BitPosition {
    public int stride;

    public StridedPosition(int stride) {
        this.stride = stride;
    }

    /**
     * Sets position for integer (multiple of size)
     */
    @Override
    public final void setPosition(long position) {
        // The values set by the superclass are overwritten below.
        super.setPosition(position);

        // The 1-based index is scaled to a bit offset. For example, stride 17 and position 3 give
        // bit 34, which is byteIndex 4 and bitOffset 2.
        position--;
        position *= stride;
        byteIndex = position / 8;
        bitOffset = (int) (position % 8);

    }
}
