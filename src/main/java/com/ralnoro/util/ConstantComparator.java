package com.ralnoro.util;

import java.io.Serializable;

/**
 * A Comparator that gives the same result for any two objects.
 */
public final class ConstantComparator implements Comparator, Serializable {

    static final long serialVersionUID = 2650384519623574101L;

    /**
     * Finds every two objects equal.
     */
    public static final ConstantComparator COMPARE_EQUALS = new ConstantComparator(0);

    private final int result;

    /**
     * Private, so COMPARE_EQUALS is the only instance and readResolve can return it without
     * reading result.
     */
    private ConstantComparator(int result) {
        this.result = result;
    }

    public int compare(Object o1, Object o2) {
        // Both arguments are ignored, nulls included.
        return result;
    }

    /**
     * Keeps the shared instance unique after deserialization.
     */
    private Object readResolve() {
        return COMPARE_EQUALS;
    }
}
