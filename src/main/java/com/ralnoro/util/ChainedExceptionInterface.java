package com.ralnoro.util;

/**
 * An exception that wraps another one, its target (the root cause).
 */
public interface ChainedExceptionInterface {

    /**
     * Returns the wrapped exception, or null if there is none.
     */
    public Throwable getTargetException();
}
