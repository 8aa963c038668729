/*
 * Stand-in for the logging service interface of the platform services client API (a product
 * not available here).
 */
package com.ralnoro.services.logging;

import java.rmi.RemoteException;

/**
 * Hands out loggers by name.
 */
public interface LoggingServiceInterface
{
	/**
	 * Returns the logger of the given name.
	 * @param name the logger name, usually a class name
	 */
	LoggerInterface getLogger(String name) throws RemoteException;
}
