package com.ralnoro.util.transforms;

/**
 * Marks an object whose values are shown through a transform.
 */
public interface DisplayTransformInterface {
}
