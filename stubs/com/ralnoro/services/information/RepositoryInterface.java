/*
 * Stand-in for the repository interface of the platform information service's client API (a
 * product not available here).
 */
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;

/**
 * A metadata repository a user is connected to.
 */
public interface RepositoryInterface
{
	/**
	 * Returns the repository's base id.
	 */
	String getBase() throws RemoteException;

	/**
	 * Returns the name of the information service the repository belongs to.
	 */
	String getISName() throws RemoteException;

	/**
	 * Returns the root folder of the folder tree of the given name.
	 * @param treeName the tree name
	 */
	FolderInterface getRootFolder(String treeName) throws ServiceException, RemoteException;

	/**
	 * Returns the object a path names.
	 * @param path the path of the object
	 */
	MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException;

	/**
	 * Creates a new object in the repository.
	 * @param reposId the short id of the repository
	 * @param name the object's name
	 * @param type the object's metadata type
	 */
	MetadataInterface newMetadata(String reposId, String name, String type) throws ServiceException, RemoteException;

	/**
	 * Deletes an object from the repository.
	 * @param metadata the object
	 */
	void deleteEntity(MetadataInterface metadata) throws ServiceException, RemoteException;
}
