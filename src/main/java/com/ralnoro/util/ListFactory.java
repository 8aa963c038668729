package com.ralnoro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Makes the lists that the metadata classes hand out, so that they all use
 * one List implementation.
 */
public final class ListFactory {

    private ListFactory() {}

    /**
     * Returns a new empty list.
     */
    public static List newList() {
        // Each call gives a fresh list that the caller may change.
        return new ArrayList();
    }

    /**
     * Returns a new list holding the elements of the collection, in its
     * iteration order.
     */
    public static List newList(Collection c) {
        // The elements are copied, so later changes to c do not show in the result. A null
        // collection throws NullPointerException.
        return new ArrayList(c);
    }
}
