/*
 * Stand-in for the stored process metadata object of the platform stored process service's
 * client API (a product not available here). It wraps the repository's description of the
 * stored process; running it is not available in this stand-in yet.
 */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * A metadata object wrapping a stored process's description in a repository.
 */
public class StoredProcess extends Metadata implements StoredProcessInterface
{
	private CMetadata description;

	/**
	 * Constructor.
	 * @param entity the repository's description of the stored process
	 */
	public StoredProcess(CMetadata entity) throws RemoteException
	{
		super(entity);
		this.description = entity;
	}

	/**
	 * Returns the full repository id of the stored process's description.
	 */
	public String getReposId() throws RemoteException
	{
		return description.getFQID();
	}

	public StoredProcessServiceObjectInterface newServiceObject(SessionContextInterface session) throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Running stored processes is not available in this stand-in yet");
	}
}
