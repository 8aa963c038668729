package com.ralnoro.iquery.execution2;

import com.ralnoro.util.ChainedException;

/**
 * Thrown when a query cannot be run or its results cannot be read.
 */
public class ExecutionException extends ChainedException
{
	/**
	 * Constructor with message.
	 * @param message description of the failure
	 */
	public ExecutionException(String message)
	{
		super(message);
	}

	/**
	 * Constructor with the exception that caused the failure.
	 * @param cause the underlying exception
	 * @param message description of the failure
	 */
	public ExecutionException(Throwable cause, String message)
	{
		// Keeps the cause chained so the underlying failure stays reachable alongside the message.
		super(cause, message);
	}
}
