/*
 * Mutable boolean holder whose equality, hash and ordering depend only on value, with false
 * ordered before true. compareTo throws ClassCastException for an argument that is not a
 * BooleanWrapper, while equals simply returns false.
 */
package com.albevex.util.wrapper;

import java.io.Serializable;

/**
 * A wrapper for a boolean value that is {@link Serializable} and implements {@link Comparable Comparable}
 */
public final class BooleanWrapper implements Serializable, Comparable {

    public boolean value;

    public BooleanWrapper() {
    }

    /**
     * marker is ignored; the result is the same as the no-argument constructor.
     */
    public BooleanWrapper(byte marker) {
        value = false;
    }

    public final boolean getValue() {
        return value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof BooleanWrapper) {
            return value == ((BooleanWrapper) obj).value;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same hash as Boolean, so wrappers that are equal also have equal hash codes.
        return Boolean.valueOf(value).hashCode();
    }

    @Override
    public final int compareTo(Object o) {
        boolean thisVal = value;
        boolean anotherVal = ((BooleanWrapper) o).value;
        return (thisVal == anotherVal ? 0 : (thisVal ? 1 : -1));
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
