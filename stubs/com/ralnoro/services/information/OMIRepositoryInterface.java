/*
 * Stand-in for the metadata repository server interface of the platform information service's
 * client API (a product not available here).
 */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A repository held by a metadata repository server.
 */
public interface OMIRepositoryInterface extends RepositoryInterface
{
	/**
	 * Returns the objects the filter matches, as metadata objects.
	 * @param filter the filter
	 */
	List search(Filter filter) throws ServiceException, RemoteException;

	/**
	 * Deletes repository objects.
	 * @param entities the repository objects to delete
	 */
	void deleteEntities(List entities) throws ServiceException, RemoteException;

	/**
	 * Returns the id of the repository on its server.
	 */
	String getDefaultRepositoryId() throws RemoteException;
}
