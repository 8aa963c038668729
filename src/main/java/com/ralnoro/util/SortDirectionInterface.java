package com.ralnoro.util;

/**
 * The numbers that name a sort direction.
 */
public interface SortDirectionInterface {

    /**
     * Sort in increasing order.
     */
    public static final int INCREASING = 0;

    /**
     * Sort in decreasing order.
     */
    public static final int DECREASING = 1;
}
