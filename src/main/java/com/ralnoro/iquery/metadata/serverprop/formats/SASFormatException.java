package com.ralnoro.iquery.metadata.serverprop.formats;

import com.ralnoro.services.ServiceException;

/**
 * Thrown when a SAS format string or format description cannot be processed.
 */
public class SASFormatException extends ServiceException
{
	
	/**
	 * Default public constructor.
	 */
	public SASFormatException()
	{
		// Carries no message and no cause.
		super();
	}
	
	/**
	 * SASFormatException constructor
	 * @param exceptionMessage The message that explains Exception that occurred.
	 */
	public SASFormatException(String exceptionMessage)
	{
		super(exceptionMessage);
	}

	/**
	 * SASFormatException constructor
	 * @param exception The ServiceException/Exception that occurred.
	 * @param exceptionMessage The message that explains Exception that occurred.
	 */
	public SASFormatException(Throwable exception, String exceptionMessage)
	{
		// Keeps the original throwable as the cause, so callers can trace the underlying failure.
		super(exception,exceptionMessage);
	}
}
