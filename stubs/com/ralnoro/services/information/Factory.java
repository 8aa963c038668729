/*
 * Stand-in for the metadata object factory of the platform information service's client API (a
 * product not available here). Wrapping repository objects is not available in this stand-in
 * yet.
 */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

/**
 * Wraps repository objects in the metadata object of their type.
 */
public class Factory
{
	/**
	 * Constructor.
	 */
	public Factory()
	{
	}

	/**
	 * Returns the metadata object for a repository object: an OMRLogicalServer for a logical
	 * server, a StoredProcess for a classifier map, else a plain Metadata.
	 * @param entity the repository object
	 */
	public MetadataInterface process(CMetadata entity) throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Wrapping repository objects is not available in this stand-in yet");
	}
}
