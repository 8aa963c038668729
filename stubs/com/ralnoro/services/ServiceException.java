/*
 * Stand-in for the base exception of the platform services client API (a product not
 * available here). Every service call reports its failures with it or a subclass. It is a
 * chained exception, so the cause of a failure stays with it.
 */
package com.ralnoro.services;

import com.ralnoro.util.ChainedException;

/**
 * Thrown when a platform service cannot do what it was asked.
 */
public class ServiceException extends ChainedException
{
	/**
	 * Constructor.
	 */
	public ServiceException()
	{
		super();
	}

	/**
	 * Constructor with message.
	 * @param message description of the exception
	 */
	public ServiceException(String message)
	{
		super(message);
	}

	/**
	 * Constructor with chained exception and message.
	 * @param cause the exception thrown as the root cause of the exception
	 * @param message description of the exception
	 */
	public ServiceException(Throwable cause, String message)
	{
		super(cause, message);
	}
}
