package com.ralnoro.util.transforms;

/**
 * Turns one object into another.
 */
public interface TransformInterface {

    /**
     * Returns the transformed object.
     *
     * @exception TransformException the object cannot be transformed
     */
    public Object transform(Object o) throws TransformException;
}
