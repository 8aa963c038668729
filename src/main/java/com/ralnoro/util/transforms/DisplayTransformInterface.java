package com.ralnoro.util.transforms;

/**
 * An object whose values are shown through a transform.
 */
public interface DisplayTransformInterface {

    /**
     * Returns the transform applied to values before they are shown.
     */
    public TransformInterface getDisplayTransform();

    /**
     * Sets the transform applied to values before they are shown.
     */
    public void setDisplayTransform(TransformInterface transform);
}
