package com.ralnoro.beans;

/**
 * Marks an object that fires property change events.
 */
public interface PropertyChangeSource {
}
