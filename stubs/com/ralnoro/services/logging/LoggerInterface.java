/*
 * Stand-in for the logger interface of the platform logging service's client API (a product
 * not available here).
 */
package com.ralnoro.services.logging;

/**
 * Writes messages at the debug, info, warn and error levels. Each message names the class
 * that logs it.
 */
public interface LoggerInterface
{
	boolean isDebugEnabled();

	/**
	 * @param className the class that would log
	 */
	boolean isDebugEnabled(String className);

	boolean isInfoEnabled();

	/**
	 * @param className the class that would log
	 */
	boolean isInfoEnabled(String className);

	void debug(String message, String className);

	void debug(StringBuffer message, String className);

	void debug(String message, String className, Throwable t);

	void info(String message, String className);

	void info(StringBuffer message, String className);

	void info(String message, String className, Throwable t);

	void warn(String message, String className);

	void warn(StringBuffer message, String className);

	void warn(String message, String className, Throwable t);

	void error(String message, String className);

	void error(StringBuffer message, String className);

	void error(String message, String className, Throwable t);
}
