package com.ralnoro.util;

/**
 * An object that can tell how many items it holds.
 */
public interface Countable {

    /**
     * Returns the number of items.
     */
    public int count();
}
