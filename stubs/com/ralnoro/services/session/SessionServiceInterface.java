/*
 * Stand-in for the session service interface of the platform services client API (a product
 * not available here).
 */
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * Creates sessions for logged-in users.
 */
public interface SessionServiceInterface
{
	/**
	 * Creates a session for a user.
	 * @param user the logged-in user
	 */
	SessionContextInterface newSessionContext(UserContextInterface user) throws ServiceException, RemoteException;
}
