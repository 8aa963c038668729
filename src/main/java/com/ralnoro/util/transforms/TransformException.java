package com.ralnoro.util.transforms;

import com.ralnoro.util.ChainedException;

/**
 * Thrown when an object cannot be transformed.
 */
public class TransformException extends ChainedException {

    public TransformException() {
        super();
    }

    public TransformException(String message) {
        super(message);
    }

    public TransformException(Throwable targetException, String message) {
        super(targetException, message);
    }
}
