package com.ralnoro.util;

/**
 * Marks an object that can tell how many items it holds.
 */
public interface Countable {
}
