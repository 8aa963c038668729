/*
 * Stand-in for the folder interface of the platform information service's client API (a product
 * not available here).
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * A folder of a repository's folder tree.
 */
public interface FolderInterface extends MetadataInterface
{
	/**
	 * Puts an object into the folder.
	 * @param item the object
	 */
	void addItem(MetadataInterface item) throws ServiceException, RemoteException;

	/**
	 * Returns the object of the given name and type in the folder, or null.
	 * @param name the object's name
	 * @param type the object's type
	 */
	MetadataInterface getItemByType(String name, String type) throws ServiceException, RemoteException;
}
