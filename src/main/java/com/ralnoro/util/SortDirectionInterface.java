package com.ralnoro.util;

/**
 * Marks a class that sorts items in a direction.
 */
public interface SortDirectionInterface {
}
