/*
 * Stand-in for the stored process metadata object of the platform stored process service's
 * client API (a product not available here). It wraps the repository's description of the
 * stored process: a ClassifierMap whose Properties are its parameters.
 */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.impl.CMetadataImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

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

	/**
	 * Returns a service object that knows the stored process's parameters: one per Property of
	 * the description, in their order.
	 */
	public StoredProcessServiceObjectInterface newServiceObject(SessionContextInterface session) throws ServiceException, RemoteException
	{
		List parameters = new ArrayList();
		List properties = getEntity().getAssociation("Properties");
		for (int i = 0; i < properties.size(); i++)
			if (properties.get(i) instanceof Property)
				parameters.add(properties.get(i));
		return new StoredProcessServiceObject(parameters);
	}
}
