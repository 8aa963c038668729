package com.ralnoro.storage.olap;

import com.ralnoro.util.ChainedException;

/**
 * Thrown when OLAP data or metadata cannot be read from a data set or server.
 */
public class OLAPException extends ChainedException
{
	public OLAPException()
	{
		super();
	}

	public OLAPException(String message)
	{
		super(message);
	}

	/**
	 * @param targetException the exception that made the OLAP request fail
	 */
	public OLAPException(Throwable targetException)
	{
		// The failure is kept as the chained cause, with no message of its own.
		super(targetException, null);
	}
}
