package com.ralnoro.util.transforms;

import com.ralnoro.util.ChainedException;

/**
 * Thrown when an object cannot be transformed.
 */
public class TransformException extends ChainedException {

    /**
     * No message and no target, so getTargetException gives null.
     */
    public TransformException() {
        super();
    }
}
