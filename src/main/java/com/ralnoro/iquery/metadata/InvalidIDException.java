package com.ralnoro.iquery.metadata;

/**
 * Thrown when the unique ID of something is not valid. For further information
 * about why the ID is not valid, see the message of the exception.
 */
public class InvalidIDException extends MetadataException
{
	/**
	 * Creates a new exception with no message
	 */
	public InvalidIDException()
	{
		super();
	}


	/**
	 * Creates a new exception with the given message.
	 */
	public InvalidIDException(String msg)
	{
		super(msg);
	}


	/**
	 * Creates an exception with another exception and message
	 */
	public InvalidIDException(Throwable cause, String msg)
	{
		// Keeps the underlying exception as the cause, together with a message that explains why
		// the ID is not valid.
		super(cause, msg);
	}
}
