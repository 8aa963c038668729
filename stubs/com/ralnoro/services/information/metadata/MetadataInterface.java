/*
 * Stand-in for the metadata object interface of the platform information service's client API
 * (a product not available here).
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;
import java.util.List;

/**
 * An object of a metadata repository, as the information service hands it out: it wraps the
 * repository object and knows its repository and its place in the folder tree.
 */
public interface MetadataInterface
{
	String getName() throws RemoteException;

	String getDescription() throws RemoteException;

	/**
	 * Returns the metadata type of the object.
	 */
	String getType() throws RemoteException;

	/**
	 * Returns the path of the object in the folder tree, or null when it is in no folder.
	 */
	PathUrl getPathUrl() throws ServiceException, RemoteException;

	RepositoryInterface getRepository() throws ServiceException, RemoteException;

	void setRepository(RepositoryInterface repository) throws ServiceException, RemoteException;

	/**
	 * Returns the repository object this object wraps.
	 */
	Object getRepositoryEntity() throws ServiceException, RemoteException;

	/**
	 * Returns the keywords (Strings) of the object.
	 */
	List getKeywords() throws ServiceException, RemoteException;

	/**
	 * @param keywords the keywords (Strings) of the object
	 */
	void setKeywords(List keywords) throws ServiceException, RemoteException;

	/**
	 * Tells whether the current user holds a permission on the object.
	 * @param permission the permission name, e.g. "WriteMetadata"
	 */
	boolean isAuthorized(String permission) throws ServiceException, RemoteException;

	/**
	 * Writes the changes made to the object to its repository.
	 */
	void update() throws ServiceException, RemoteException;

	/**
	 * Deletes the object from its repository.
	 */
	void delete() throws ServiceException, RemoteException;
}
