package com.ralnoro.iquery.metadata;

import com.ralnoro.services.ServiceException;

/**
 * Thrown when a problem occurs related to the iQuery Tier ServiceBroker connection MBean.
 */
public class IQueryException extends ServiceException
{
	/**
	 * Constructor.
	 */
	public IQueryException()
	{
	    super();
	}

	/**
	 * Constructor with message.
	 * @param message description of the exception
	 */
	public IQueryException(String message)
	{
		super(message);
	}
	
    /**
     * Constructor with chained exception and message.
	 * @param cause the exception thrown as the root cause of the exception
     * @param message description of the exception
     */
    public IQueryException(Throwable cause, String message)
    {
        // The cause comes first and the message second, matching the ServiceException constructor
        // that is called.
        super(cause, message);
    }
}
