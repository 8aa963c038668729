/*
 * Stand-in for the logging service of the platform services (a product not available here). It
 * hands out loggers that write through commons-logging.
 */
package com.ralnoro.services.logging;

import java.util.Hashtable;

/**
 * Hands out loggers by name.
 */
public class LoggingService implements LoggingServiceInterface
{
	private Hashtable loggers = new Hashtable();

	public synchronized LoggerInterface getLogger(String name)
	{
		LoggerInterface logger = (LoggerInterface) loggers.get(name);
		if (logger == null)
		{
			logger = new CommonsLogger(name);
			loggers.put(name, logger);
		}
		return logger;
	}
}
