/*
 * Stand-in for the stored process metadata interface of the platform stored process service's
 * client API (a product not available here).
 */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * A stored process described in a metadata repository.
 */
public interface StoredProcessInterface extends MetadataInterface
{
	/**
	 * Returns the repository id of the stored process's description.
	 */
	String getReposId() throws RemoteException;

	/**
	 * Creates the service object that runs the stored process in a session.
	 * @param session the session
	 */
	StoredProcessServiceObjectInterface newServiceObject(SessionContextInterface session) throws ServiceException, RemoteException;
}
