/*
 * Stand-in for the session context interface of the platform session service's client API (a
 * product not available here).
 */
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * A user's session: the user, named attributes kept for the session, and the session's logger.
 */
public interface SessionContextInterface
{
	/**
	 * Returns the session's user.
	 */
	UserContextInterface getUserContext() throws ServiceException, RemoteException;

	/**
	 * Returns the session attribute of the given name, or null.
	 * @param name the attribute name
	 */
	Object getAttribute(String name) throws RemoteException;

	/**
	 * Sets a session attribute.
	 * @param name the attribute name
	 * @param value the attribute value
	 */
	void setAttribute(String name, Object value) throws RemoteException;

	/**
	 * Returns the session's logger, or null.
	 */
	LoggerInterface getLogger() throws RemoteException;
}
