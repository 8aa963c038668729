/*
 * Sends leveled log messages from static calls either to a per-class logger supplied by a logging
 * service found through the default discovery service, or to a session context's own logger when
 * one is given. Each public method fixes a severity string and hands off to a private logMessage
 * or logMessageWithSession variant, which checks the silent flag, picks a logger and dispatches on
 * severity. Info and debug are also gated by the logger's per-class enabled checks, while warn and
 * error are not. Loggers are cached per Class in a shared map, and the service is looked up once
 * under a lock. When no logger is available, only error messages reach standard output.
 */
package com.ralnoro.iquery.util;

import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.util.ChainedException;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Logger {

	/**
	 * Severities are compared case-insensitively in the dispatch branches; a string matching none
	 * of the four logs nothing.
	 */
	private static final String INFO = "info";
	private static final String WARN = "warn";
	private static final String DEBUG = "debug";
	private static final String ERROR = "error";

	/**
	 * Filled by getLoggingService; stays null until discovery succeeds, so every call before then
	 * tries discovery again.
	 */
	private static LoggingServiceInterface loggingService;
	/**
	 * Keyed by Class. The cache is synchronized, and a service-supplied logger is stored even
	 * when it is null, so a null entry is looked up again on the next call.
	 */
	private static Map _loggers = Collections.synchronizedMap(new HashMap());

	/**
	 * When true, every logMessage and logMessageWithSession variant returns at once, but
	 * isDebugEnabled and isInfoEnabled still consult the logger.
	 */
	private static boolean _silent = false;

	public static void info(String message, Object o) {
		logMessage(INFO, message, o);
	}

	public static void info(String message, Class cls) {
		logMessage(INFO, message, cls);
	}

	public static void info(String message, Object o, Throwable t) {
		logMessage(INFO, message, o, t);
	}

	public static void debug(String message, Object o) {
		logMessage(DEBUG, message, o);
	}

	public static void debug(String message, Class cls) {
		logMessage(DEBUG, message, cls);
	}

	public static void debug(String message, Object o, Throwable t) {
		logMessage(DEBUG, message, o, t);
	}

	public static void warn(String message, Object o) {
		logMessage(WARN, message, o);
	}

	public static void warn(String message, Object o, Throwable t) {
		logMessage(WARN, message, o, t);
	}

	public static void error(String message, Object o) {
		logMessage(ERROR, message, o);
	}

	public static void error(String message, Class cls) {
		logMessage(ERROR, message, cls);
	}

	public static void error(String message, Class cls, Throwable t) {
		logMessage(ERROR, message, cls, t);
	}

	public static void error(String message, Object o, Throwable t) {
		logMessage(ERROR, message, o, t);
	}

	public static void info(String message, Object o, SessionContextInterface sessionContext) {
		logMessageWithSession(INFO, message, o, sessionContext);
	}

	public static void info(String message, Object o, SessionContextInterface sessionContext, Throwable t) {
		logMessageWithSession(INFO, message, o, sessionContext, t);
	}

	public static void debug(String message, Object o, SessionContextInterface sessionContext) {
		logMessageWithSession(DEBUG, message, o, sessionContext);
	}

	public static void debug(String message, Object o, SessionContextInterface sessionContext, Throwable t) {
		logMessageWithSession(DEBUG, message, o, sessionContext, t);
	}

	public static void warn(String message, Object o, SessionContextInterface sessionContext) {
		logMessageWithSession(WARN, message, o, sessionContext);
	}

	public static void warn(String message, Object o, SessionContextInterface sessionContext, Throwable t) {
		logMessageWithSession(WARN, message, o, sessionContext, t);
	}

	public static void warn(String message, Class cls, Throwable t) {
		logMessage(WARN, message, cls, t);
	}

	public static void error(String message, Object o, SessionContextInterface sessionContext) {
		logMessageWithSession(ERROR, message, o, sessionContext);
	}

	public static void error(String message, Object o, SessionContextInterface sessionContext, Throwable t) {
		logMessageWithSession(ERROR, message, o, sessionContext, t);
	}

	/**
	 * Looks up the logger for the runtime class of o and reports false when none is available; a
	 * null o throws NullPointerException from getClass.
	 */
	public static boolean isDebugEnabled(Object o) {
		boolean debugEnabled = false;
		LoggerInterface logger = getLogger(o.getClass());

		if (logger != null) {
			debugEnabled = logger.isDebugEnabled();
		}

		return debugEnabled;
	}

	public static boolean isInfoEnabled(Object o) {
		boolean infoEnabled = false;
		LoggerInterface logger = getLogger(o.getClass());

		if (logger != null) {
			infoEnabled = logger.isInfoEnabled();
		}

		return infoEnabled;
	}

	/**
	 * Logs under o's runtime class, so a subclass instance is tagged with the subclass name rather
	 * than the class that made the call.
	 */
	private static void logMessage(String severity, String message, Object o) {
		logMessage(severity, message, o.getClass());
	}

	/**
	 * Example: a DEBUG call for a class whose debug level is off falls through every branch and
	 * writes nothing; with no logger at all, only an ERROR message is printed to standard output,
	 * without the class name.
	 */
	private static void logMessage(String severity, String message, Class cls) {
		if (isSilent())
			return;

		LoggerInterface logger = getLogger(cls);
		String className = cls.getName();

		if (logger != null) {
			if (severity.equalsIgnoreCase(INFO) && logger.isInfoEnabled(className)) {
				logger.info(message, className);
			} else if (severity.equalsIgnoreCase(DEBUG) && logger.isDebugEnabled(className)) {
				logger.debug(message, className);
			} else if (severity.equalsIgnoreCase(WARN)) {
				logger.warn(message, className);
			} else if (severity.equalsIgnoreCase(ERROR)) {
				logger.error(message, className);
			}
		} else {
			if (severity.equalsIgnoreCase(ERROR))
				System.out.println(message);
		}
	}

	private static void logMessage(String severity, String message, Object o, Throwable t) {
		logMessage(severity, message, o.getClass(), t);
	}

	/**
	 * When ChainedException.chainContains reports a ChainedException in t's chain, the message and
	 * that chain's stack trace are merged into one text and logged without t. Otherwise t is
	 * passed to the logger as its own argument. With no logger, an error prints only the message,
	 * not the throwable.
	 */
	private static void logMessage(String severity, String message, Class cls, Throwable t) {
		if (isSilent())
			return;

		LoggerInterface logger = getLogger(cls);

		if (logger != null) {
			String className = cls.getName();
			if (severity.equalsIgnoreCase(INFO) && logger.isInfoEnabled(cls.getName())) {
				// The ChainedException Class is loaded on first use through classForName and then
				// reused from the static field.
				if (ChainedException.chainContains(t, 
						chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
					logger.info(getChainedStackTrace(message, t), className);
				} else {
					logger.info(message, className, t);
				}

			} else if (severity.equalsIgnoreCase(DEBUG) && logger.isDebugEnabled(cls.getName())) {
				if (ChainedException.chainContains(t, 
						chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
					logger.debug(getChainedStackTrace(message, t), className);
				} else {
					logger.debug(message, className, t);
				}

			} else if (severity.equalsIgnoreCase(WARN)) {

				if (ChainedException.chainContains(t, 
						chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
					logger.warn(getChainedStackTrace(message, t), className);
				} else {
					logger.warn(message, className, t);

				}

			} else if (severity.equalsIgnoreCase(ERROR)) {
				if (ChainedException.chainContains(t, 
						chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
					logger.error(getChainedStackTrace(message, t), className);
				} else {
					logger.error(message, className, t);
				}
			}
		} else {
			if (severity.equalsIgnoreCase(ERROR))
				System.out.println(message);
		}
	}

	/**
	 * A null session context falls back to the class-based logger path. Otherwise the session's
	 * logger is used instead of the cache, and the class name still tags each message. A
	 * RemoteException raised in the try block prints the message to standard output whatever its
	 * severity.
	 */
	private static void logMessageWithSession(String severity, String message, Object o, SessionContextInterface sessionContext) {
		if (isSilent())
			return;

		if (sessionContext == null) {
			logMessage(severity, message, o);
			return;
		}

		Class cls = o.getClass();

		try {
			LoggerInterface logger = sessionContext.getLogger();
			String className = cls.getName();

			if (logger != null) {
				if (severity.equalsIgnoreCase(INFO) && logger.isInfoEnabled(className)) {
					logger.info(message, className);
				} else if (severity.equalsIgnoreCase(DEBUG) && logger.isDebugEnabled(className)) {
					logger.debug(message, className);
				} else if (severity.equalsIgnoreCase(WARN)) {
					logger.warn(message, className);
				} else if (severity.equalsIgnoreCase(ERROR)) {
					logger.error(message, className);
				}
			} else {
				if (severity.equalsIgnoreCase(ERROR))
					System.out.println(message);
			}
		} catch (RemoteException e) {
			System.out.println(message);
		}
	}

	/**
	 * Same routing as the session form without a throwable, plus the chained-stack-trace handling
	 * of the class-based form; the fallback and the RemoteException path print only the message.
	 */
	private static void logMessageWithSession(String severity, String message, Object o, SessionContextInterface sessionContext, Throwable t) {
		if (isSilent())
			return;

		if (sessionContext == null) {
			logMessage(severity, message, o, t);
			return;
		}

		Class cls = o.getClass();

		try {
			LoggerInterface logger = sessionContext.getLogger();
			String className = cls.getName();
			if (logger != null) {
				if (severity.equalsIgnoreCase(INFO) && logger.isInfoEnabled(className)) {
					if (ChainedException.chainContains(t, 
							chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
						logger.info(getChainedStackTrace(message, t), className);
					} else {
						logger.info(message, className, t);
					}
				} else if (severity.equalsIgnoreCase(DEBUG) && logger.isDebugEnabled(className)) {
					if (ChainedException.chainContains(t, 
							chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
						logger.debug(getChainedStackTrace(message, t), className);
					} else {
						logger.debug(message, className, t);
					}
				} else if (severity.equalsIgnoreCase(WARN)) {
					if (ChainedException.chainContains(t, 
							chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
						logger.warn(getChainedStackTrace(message, t), className);
					} else {
						logger.warn(message, className, t);
					}
				} else if (severity.equalsIgnoreCase(ERROR)) {
					if (ChainedException.chainContains(t, 
							chainedExceptionClass != null ? chainedExceptionClass :  (chainedExceptionClass = classForName("com.ralnoro.util.ChainedException")))) {
						logger.error(getChainedStackTrace(message, t), className);
					} else {
						logger.error(message, className, t);
					}
				}
			} else {
				if (severity.equalsIgnoreCase(ERROR))
					System.out.println(message);
			}
		} catch (RemoteException e) {
			System.out.println(message);
		}
	}

	/**
	 * Builds the message, the platform line separator, then the stack trace that
	 * ChainedException.printStackTrace writes into the same buffer; a null message yields the
	 * trace alone.
	 */
	private static StringBuffer getChainedStackTrace(String message, Throwable t) {
		StringBuffer sb = new StringBuffer();

		if (message != null) {
			String newLine = System.getProperty("line.separator");
			sb.append(message).append(newLine);
		}

		ChainedException.printStackTrace(t, sb, true);

		return sb;
	}

	private static LoggerInterface getLogger(Class cls) {
		return getLoggerNew(cls);
	}

	/**
	 * Checks the cache by Class first; on a miss it asks the service for a logger by class name
	 * and stores whatever comes back. When the service is not found, nothing is stored and null is
	 * returned. A RemoteException is printed, and the method returns whatever had been found by
	 * then.
	 */
	private static LoggerInterface getLoggerNew(Class cls) {
		LoggerInterface loggerInterface = null;

		try {
			loggerInterface = (LoggerInterface) _loggers.get(cls);

			if (loggerInterface == null) {
				LoggingServiceInterface loggingServiceInterface = getLoggingService();

				if (loggingServiceInterface != null) {
					loggerInterface = loggingServiceInterface.getLogger(cls.getName());
					_loggers.put(cls, loggerInterface);
				}
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		}

		return loggerInterface;
	}

	/**
	 * Asks the service for a new logger on every call, without reading or filling the cache.
	 */
	private static LoggerInterface getLoggerOld(Class cls) {
		LoggerInterface loggerInterface = null;

		try {
			LoggingServiceInterface loggingServiceInterface = getLoggingService();

			if (loggingServiceInterface != null) {
				loggerInterface = loggingServiceInterface.getLogger(cls.getName());
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		}

		return loggerInterface;
	}

	/**
	 * Empties the cache so the next call for each class asks the service again; the service
	 * reference itself is kept.
	 */
	public static void clearLoggers() {
		_loggers.clear();
	}

	/**
	 * Tests the field without the lock, then locks on the Logger Class object and tests again, so
	 * callers that race on first use run discovery once. ServiceNotAvailableException is dropped
	 * silently and other exceptions are printed; in both cases the field stays null and the next
	 * call retries.
	 */
	private static LoggingServiceInterface getLoggingService() {
		if (loggingService == null) {
			synchronized (loggerClass != null ? loggerClass :  (loggerClass = classForName("com.ralnoro.iquery.util.Logger"))) {
				if (loggingService == null) {
					try {
						DiscoveryServiceInterface ds = (DiscoveryServiceInterface) DiscoveryService.defaultInstance();
						// The template matches any service implementing LoggingServiceInterface.
						loggingService = (LoggingServiceInterface) ds.findService(new ServiceTemplate(new Class [] {
							loggingServiceInterfaceClass != null ? loggingServiceInterfaceClass :  (loggingServiceInterfaceClass = classForName("com.ralnoro.services.logging.LoggingServiceInterface"))}));
					} catch (ServiceNotAvailableException sna) {
						// Ignore this exception
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return loggingService;
	}

	public static boolean isSilent() {
		return _silent;
	}

	public static void setSilent(boolean silent) {
		_silent = silent;
	}
	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage());
		}

	}
	/**
	 * These Class fields are filled on first use by the conditional expressions above and reused
	 * afterwards.
	 */
	static Class chainedExceptionClass;
	static Class loggerClass;
	static Class loggingServiceInterfaceClass;

}
