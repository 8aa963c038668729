/*
 * Stand-in for the exception of the platform connection service's client API (a product not
 * available here).
 */
package com.ralnoro.services.connection;

/**
 * Thrown when a connection to a server cannot be made.
 */
public class ConnectionFactoryException extends Exception
{
	/**
	 * Constructor with message.
	 * @param message description of the exception
	 */
	public ConnectionFactoryException(String message)
	{
		super(message);
	}
}
