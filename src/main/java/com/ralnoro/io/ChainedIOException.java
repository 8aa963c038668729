package com.ralnoro.io;

import com.ralnoro.util.ChainedExceptionInterface;

import java.io.IOException;

/**
 * Extends IOException and implements com.ralnoro.util.ChainedExceptionInterface
 */
public class ChainedIOException extends IOException 
               implements ChainedExceptionInterface {
    /**
     * Null when the message-only or default constructor was used.
     */
    private Throwable chainedException ;

    /**
     * Default constructor (does nothing). 
     */
    public ChainedIOException() {
        super() ;
    }

    /**
     * Constructs a ChainedIOException with the specified detail message.
     *
     * @param detailMessage the detail message.
     */
    public ChainedIOException(String detailMessage) {
        super(detailMessage) ;
    }

    /**
     * Constructs a ChainedIOException with a chained exception and a detail message.
     *
     * @param targetException The chained exception.
     * @param detailMessage the detail message.
     */
    public ChainedIOException(
        Throwable targetException, 
        String detailMessage
    ) {
        super(detailMessage) ;
        // The cause is kept only in this field and is not passed to the IOException base, so
        // getCause() does not report it.
        chainedException = targetException ;
    }

    /**
     * Returns the original exception that this 
     * ChainedIOException wraps.
     * @return the target exception or root cause exception of this ChainedIOException.
     * @see com.ralnoro.util.ChainedExceptionInterface
     */
    public Throwable getTargetException() {
        return chainedException ;
    }

}
