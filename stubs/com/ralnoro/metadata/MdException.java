/*
 * Stand-in for the exception of the metadata repository server's client API (a product not
 * available here).
 */
package com.ralnoro.metadata;

/**
 * Thrown when the metadata repository cannot read, write or find an object.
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
