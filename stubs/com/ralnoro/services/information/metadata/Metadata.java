/*
 * Stand-in for the metadata object of the platform information service's client API (a product
 * not available here). It wraps a repository object; the work that needs the repository (folder
 * paths, keywords, permissions, update and delete) is not available in this stand-in yet.
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A metadata object wrapping one repository object.
 */
public class Metadata implements MetadataInterface
{
	private Object entity;
	private RepositoryInterface repository;

	/**
	 * Constructor for an object that wraps no repository object yet.
	 */
	public Metadata() throws RemoteException
	{
	}

	/**
	 * Constructor.
	 * @param entity the repository object
	 */
	public Metadata(Object entity) throws RemoteException
	{
		this.entity = entity;
	}

	/**
	 * Returns the name of the repository object, or null when there is none.
	 */
	public String getName() throws RemoteException
	{
		return entity instanceof CMetadata ? ((CMetadata)entity).getName() : null;
	}

	/**
	 * Returns the description of the repository object, or null when there is none.
	 */
	public String getDescription() throws RemoteException
	{
		return entity instanceof CMetadata ? ((CMetadata)entity).getDesc() : null;
	}

	/**
	 * Returns the metadata type of the repository object, or null when there is none.
	 */
	public String getType() throws RemoteException
	{
		return entity instanceof CMetadata ? ((CMetadata)entity).getCMetadataType() : null;
	}

	public PathUrl getPathUrl() throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Folder paths are not available in this stand-in yet");
	}

	public RepositoryInterface getRepository() throws ServiceException, RemoteException
	{
		return repository;
	}

	public void setRepository(RepositoryInterface repository) throws ServiceException, RemoteException
	{
		this.repository = repository;
	}

	public Object getRepositoryEntity() throws ServiceException, RemoteException
	{
		return entity;
	}

	public List getKeywords() throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Keywords are not available in this stand-in yet");
	}

	public void setKeywords(List keywords) throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Keywords are not available in this stand-in yet");
	}

	public boolean isAuthorized(String permission) throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Permissions are not available in this stand-in yet");
	}

	public void update() throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Updating repository objects is not available in this stand-in yet");
	}

	public void delete() throws ServiceException, RemoteException
	{
		throw new UnsupportedOperationException("Deleting repository objects is not available in this stand-in yet");
	}
}
