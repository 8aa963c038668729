/*
 * Stand-in for the information service interface of the platform services client API (a
 * product not available here).
 */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Connects users to metadata repositories and searches them.
 */
public interface InformationServiceInterface
{
	/**
	 * Connects a user to the repository of the given name; afterwards the user's
	 * getRepository(name) returns it.
	 * @param user the user
	 * @param repositoryName the repository name
	 */
	void connectByName(UserContextInterface user, String repositoryName) throws ServiceException, RemoteException;

	/**
	 * Searches the user's repositories and returns the metadata objects that match any of the
	 * filters.
	 * @param user the user
	 * @param filters the filters
	 */
	List searchFilterArray(UserContextInterface user, FilterInterface[] filters) throws ServiceException, RemoteException;
}
