/*
 * Signals cipher failures, with each constructor passing its message and/or cause unchanged to
 * WrapperException.
 */
package com.ralnoro.net.crypto;

import com.ralnoro.net.util.WrapperException;

public class CryptoException extends WrapperException
{
    public CryptoException()
    {
	super();
    }

    public CryptoException(String msg)
    {
	super(msg);
    }

    public CryptoException(Throwable t)
    {
	super(t);
    }

    public CryptoException(String msg, Throwable t)
    {
	super(msg, t);
    }
}
