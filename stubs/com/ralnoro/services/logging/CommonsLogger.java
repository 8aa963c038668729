/*
 * Stand-in for a logger of the platform logging service (a product not available here). It
 * writes through commons-logging: each message goes to the commons-logging log named after the
 * class that logs it; the calls without a class name use the logger's own name.
 */
package com.ralnoro.services.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A logger writing through commons-logging.
 */
public class CommonsLogger implements LoggerInterface
{
	private String name;

	/**
	 * Constructor.
	 * @param name the logger name
	 */
	public CommonsLogger(String name)
	{
		this.name = name;
	}

	public boolean isDebugEnabled()
	{
		return isDebugEnabled(name);
	}

	public boolean isDebugEnabled(String className)
	{
		return LogFactory.getLog(className).isDebugEnabled();
	}

	public boolean isInfoEnabled()
	{
		return isInfoEnabled(name);
	}

	public boolean isInfoEnabled(String className)
	{
		return LogFactory.getLog(className).isInfoEnabled();
	}

	public void debug(String message, String className)
	{
		debug(message, className, null);
	}

	public void debug(StringBuffer message, String className)
	{
		debug(message.toString(), className, null);
	}

	public void debug(String message, String className, Throwable t)
	{
		LogFactory.getLog(className).debug(message, t);
	}

	public void info(String message, String className)
	{
		info(message, className, null);
	}

	public void info(StringBuffer message, String className)
	{
		info(message.toString(), className, null);
	}

	public void info(String message, String className, Throwable t)
	{
		LogFactory.getLog(className).info(message, t);
	}

	public void warn(String message, String className)
	{
		warn(message, className, null);
	}

	public void warn(StringBuffer message, String className)
	{
		warn(message.toString(), className, null);
	}

	public void warn(String message, String className, Throwable t)
	{
		LogFactory.getLog(className).warn(message, t);
	}

	public void error(String message, String className)
	{
		error(message, className, null);
	}

	public void error(StringBuffer message, String className)
	{
		error(message.toString(), className, null);
	}

	public void error(String message, String className, Throwable t)
	{
		LogFactory.getLog(className).error(message, t);
	}
}
