package com.ralnoro.util;

import java.lang.reflect.Array;

/**
 * Small helpers for comparing objects, copying arrays and making unique numbers.
 */
public final class Util {

    /**
     * The last number handed out by getNumber.
     */
    private static long lastNumber = 0;

    private Util() {}

    /**
     * Tests two objects for equality; two nulls are equal.
     */
    public static boolean equal(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        // Only o1.equals decides, so a non-symmetric equals gives results that depend on argument
        // order.
        return o1.equals(o2);
    }

    /**
     * The negation of equal.
     */
    public static boolean unequal(Object o1, Object o2) {
        return !equal(o1, o2);
    }

    /**
     * Returns an array of the given length and the same component type holding
     * the leading elements of the given array; new places are null.
     *
     * @param array the array to copy from
     * @param newLength the length of the result
     */
    public static Object[] resizeArray(Object[] array, int newLength) {
        // The component type is kept, so a String[] gives a String[] and casting the result back
        // works. A negative length throws NegativeArraySizeException.
        Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), newLength);
        // Shrinking keeps the leading elements: {a, b, c} resized to 2 gives {a, b}.
        System.arraycopy(array, 0, result, 0, Math.min(array.length, newLength));
        return result;
    }

    /**
     * Returns a new array of the same component type holding the elements
     * <code>from</code> (inclusive) to <code>to</code> (exclusive) of the given array.
     */
    public static Object copyArray(Object[] array, int from, int to) {
        // to less than from throws NegativeArraySizeException. Bounds outside the array make
        // arraycopy throw.
        Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), to - from);
        System.arraycopy(array, from, result, 0, to - from);
        return result;
    }

    /**
     * Returns a number that is larger than every number returned before in this
     * process. The numbers start near the current time in milliseconds, so they
     * also differ from those of earlier runs.
     */
    public static synchronized long getNumber() {
        // When many calls fall in one millisecond or the clock goes back, lastNumber + 1 wins. For
        // example, with a last number of 1000 and a clock of 1000, the result is 1001.
        lastNumber = Math.max(lastNumber + 1, System.currentTimeMillis());
        return lastNumber;
    }
}
