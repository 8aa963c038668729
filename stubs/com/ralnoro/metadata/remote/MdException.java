/*
 * Stand-in for the exception of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote;

/**
 * Thrown when the metadata repository cannot read, write or find an object or association.
 */
public class MdException extends Exception
{
	/**
	 * Constructor with message.
	 * @param message description of the exception
	 */
	public MdException(String message)
	{
		super(message);
	}
}
