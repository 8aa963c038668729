package com.ralnoro.util;

import com.ralnoro.net.util.RuntimeWrapperException;

/**
 * A runtime exception that wraps a checked exception, for places where a
 * checked exception may not be thrown.
 */
public class UncheckedException extends RuntimeWrapperException implements ChainedExceptionInterface {

    /**
     * @param targetException the wrapped exception
     * @param message the detail message; null leaves only the target's message
     */
    public UncheckedException(Throwable targetException, String message) {
        // Takes the target first and the message second, like ChainedException, while the
        // superclass takes them the other way round.
        super(message, targetException);
    }

    /**
     * Returns the wrapped exception.
     */
    public Throwable getTargetException() {
        return getNestedException();
    }
}
