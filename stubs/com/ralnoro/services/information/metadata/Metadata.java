/*
 * Stand-in for the metadata object of the platform information service's client API (a product
 * not available here). It wraps a repository object of the in-memory repository (MdStoreImpl):
 * its folder path, keywords, permissions, update and delete work on that repository.
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.impl.CMetadataImpl;
import com.ralnoro.metadata.remote.impl.MdStoreImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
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

	/**
	 * Returns "&lt;repository&gt;:/&lt;root folder&gt;/.../&lt;name&gt;(&lt;type&gt;)", or null when
	 * the object is in no folder.
	 */
	public PathUrl getPathUrl() throws ServiceException, RemoteException
	{
		CMetadataImpl object = getEntity();
		boolean isFolder = "Tree".equals(object.getTypeName());
		List parents = object.getAssociation(isFolder ? "ParentTree" : "Trees");
		if (parents.isEmpty() && !isFolder)
			return null;
		StringBuffer path = new StringBuffer(getName()).append('(').append(getType()).append(')');
		for (CMetadataImpl tree = parents.isEmpty() ? null : (CMetadataImpl)parents.get(0); tree != null; )
		{
			path.insert(0, tree.getName() + "/");
			List up = tree.getAssociation("ParentTree");
			tree = up.isEmpty() ? null : (CMetadataImpl)up.get(0);
		}
		return new PathUrl(object.getStore().getName() + ":/" + path);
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

	/**
	 * Returns a copy of the keywords (Strings) of the object.
	 */
	public List getKeywords() throws ServiceException, RemoteException
	{
		List keywords = (List)getEntity().getValue("Keywords");
		return keywords == null ? new ArrayList() : new ArrayList(keywords);
	}

	public void setKeywords(List keywords) throws ServiceException, RemoteException
	{
		getEntity().setValue("Keywords", keywords == null ? null : new ArrayList(keywords));
	}

	/**
	 * Tells whether the user may do something to the object: "WriteMetadata" is refused in a
	 * read-only repository; every other permission is held.
	 */
	public boolean isAuthorized(String permission) throws ServiceException, RemoteException
	{
		return !("WriteMetadata".equals(permission) && getEntity().getStore().isReadOnly());
	}

	/**
	 * Writes the object and the new objects it links to into its repository.
	 * @throws ServiceException when the repository is read-only
	 */
	public void update() throws ServiceException, RemoteException
	{
		MdStoreImpl store = getWritableStore();
		store.commit(getEntity());
	}

	/**
	 * Deletes the object from its repository; it also leaves its folder.
	 * @throws ServiceException when the repository is read-only and the object was written
	 */
	public void delete() throws ServiceException, RemoteException
	{
		MdStoreImpl store = getEntity().getStore();
		if (!store.isPending(getEntity()))
			store = getWritableStore();
		store.deleteObject(getEntity());
	}

	/**
	 * Returns the wrapped object as an object of the in-memory repository.
	 * @throws ServiceException when it is none
	 */
	protected CMetadataImpl getEntity() throws ServiceException
	{
		if (!(entity instanceof CMetadataImpl) || ((CMetadataImpl)entity).getStore() == null)
			throw new ServiceException("The metadata object " + entity + " is not an object of a repository");
		return (CMetadataImpl)entity;
	}

	/**
	 * Returns the repository of the object, checking that it accepts changes.
	 */
	protected MdStoreImpl getWritableStore() throws ServiceException
	{
		MdStoreImpl store = getEntity().getStore();
		if (store.isReadOnly())
			throw new ServiceException("The repository " + store.getName() + " is read-only");
		return store;
	}

	public String toString()
	{
		return getClass().getName() + "[" + entity + "]";
	}
}
