/*
 * Stand-in for the exception of the platform discovery service's client API (a product not
 * available here).
 */
package com.ralnoro.services.discovery;

import com.ralnoro.services.ServiceException;

/**
 * Thrown when no deployed service matches a service template.
 */
public class ServiceNotAvailableException extends ServiceException
{
	/**
	 * Constructor with message.
	 * @param message description of the exception
	 */
	public ServiceNotAvailableException(String message)
	{
		super(message);
	}
}
