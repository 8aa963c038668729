/*
 * Stand-in for a folder of the platform information service's client API (a product not
 * available here). A folder is a Tree object of the in-memory repository: its sub-folders are
 * its SubTrees, the objects in it its Members.
 */
package com.ralnoro.services.information.metadata;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.impl.CMetadataImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Factory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of a repository's folder tree.
 */
public class Folder extends Metadata implements FolderInterface
{
	/**
	 * Constructor.
	 * @param tree the repository's Tree object
	 */
	public Folder(CMetadata tree) throws RemoteException
	{
		super(tree);
	}

	/**
	 * Puts an object into the folder, taking it out of any other folder. A folder put into a
	 * folder becomes its sub-folder.
	 * @throws ServiceException when the repository is read-only
	 */
	public void addItem(MetadataInterface item) throws ServiceException, RemoteException
	{
		getWritableStore();
		CMetadataImpl object = (CMetadataImpl)item.getRepositoryEntity();
		if ("Tree".equals(object.getTypeName()))
			getEntity().getAssociation("SubTrees").add(object);
		else
		{
			object.getAssociation("Trees").clear();
			getEntity().getAssociation("Members").add(object);
		}
		if (item.getRepository() == null)
			item.setRepository(getRepository());
	}

	/**
	 * Returns the written object or sub-folder of the given name and type (as the metadata
	 * object reports it, e.g. "BriefInformationMap" or "Tree") in the folder, or null.
	 */
	public MetadataInterface getItemByType(String name, String type) throws ServiceException, RemoteException
	{
		List items = new ArrayList(getEntity().getAssociation("SubTrees"));
		items.addAll(getEntity().getAssociation("Members"));
		Factory factory = new Factory();
		for (int i = 0; i < items.size(); i++)
		{
			CMetadataImpl object = (CMetadataImpl)items.get(i);
			if (object.getStore().isPending(object) || !name.equals(object.getName()))
				continue;
			MetadataInterface item = factory.process(object);
			if (type.equals(item.getType()))
			{
				item.setRepository(getRepository());
				return item;
			}
		}
		return null;
	}
}
