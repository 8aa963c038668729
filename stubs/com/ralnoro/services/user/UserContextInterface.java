/*
 * Stand-in for the user context interface of the platform user service's client API (a product
 * not available here).
 */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A logged-in user and the repositories the user is connected to.
 */
public interface UserContextInterface
{
	/**
	 * Returns the user's name.
	 */
	String getName() throws ServiceException, RemoteException;

	/**
	 * Returns the connected repository of the given name, or null when the user is not
	 * connected to it.
	 * @param name the repository name
	 */
	RepositoryInterface getRepository(String name) throws ServiceException, RemoteException;

	/**
	 * Returns the repositories the user is connected to.
	 */
	List getRepositories() throws RemoteException;

	/**
	 * Links the user to its session.
	 * @param session the user's session
	 */
	void setSessionContext(SessionContextInterface session) throws ServiceException, RemoteException;
}
