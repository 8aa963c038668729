package com.ralnoro.dataselectors.filters;

/**
 * Thrown when a filter or one of its values is not valid.
 */
public class FilterException extends Exception
{
	public FilterException(String message)
	{
		super(message);
	}

	public FilterException(Throwable cause)
	{
		// A null cause gives a null message; otherwise the cause's message is taken.
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
