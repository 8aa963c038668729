/*
 * Stand-in for the session service of the platform services (a product not available here).
 * It creates in-memory sessions for logged-in users.
 */
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

/**
 * Creates sessions for logged-in users.
 */
public class SessionService implements SessionServiceInterface
{
	private int count = 0;

	/**
	 * Creates a session for a user.
	 * @throws ServiceException when no user is given, as after a failed login
	 */
	public synchronized SessionContextInterface newSessionContext(UserContextInterface user) throws ServiceException
	{
		if (user == null)
			throw new ServiceException("A session needs a logged-in user");
		return new SessionContext(++count, user);
	}
}
