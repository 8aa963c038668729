/*
 * Stand-in for the initialization exception of the platform services client API (a product
 * not available here).
 */
package com.ralnoro.services;

/**
 * Thrown when a platform service or one of its objects cannot be set up.
 */
public class InitializationException extends ServiceException
{
	/**
	 * Constructor with message.
	 * @param message description of the exception
	 */
	public InitializationException(String message)
	{
		super(message);
	}
}
