package com.ralnoro.dataselectors.filters;

/**
 * Thrown when the values offered for a filter item cannot be read.
 */
public class DataRetrievalError extends RuntimeException
{
	public DataRetrievalError(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace survives the wrapping.
	 */
	public DataRetrievalError(String message, Throwable cause)
	{
		super(message, cause);
	}
}
