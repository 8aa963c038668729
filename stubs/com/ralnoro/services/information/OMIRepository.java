/*
 * Stand-in for a repository of the platform information service's client API (a product not
 * available here). It is a user's connection to one in-memory repository (MdStoreImpl).
 */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.impl.CMetadataImpl;
import com.ralnoro.metadata.remote.impl.MdStoreImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.Folder;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A repository a user is connected to.
 */
public class OMIRepository implements OMIRepositoryInterface
{
	private MdStoreImpl store;

	/**
	 * Constructor.
	 * @param store the repository's objects
	 */
	public OMIRepository(MdStoreImpl store)
	{
		this.store = store;
	}

	public String getBase()
	{
		return store.getBase();
	}

	public String getDefaultRepositoryId()
	{
		return store.getBase();
	}

	public String getISName()
	{
		return "Information Service";
	}

	/**
	 * Returns the root folder (a Tree in no other Tree) of the given name.
	 * @throws ServiceException when the repository has no such tree
	 */
	public FolderInterface getRootFolder(String treeName) throws ServiceException, RemoteException
	{
		List trees = store.getObjects("Tree");
		for (int i = 0; i < trees.size(); i++)
		{
			CMetadataImpl tree = (CMetadataImpl)trees.get(i);
			if (treeName.equals(tree.getName()) && tree.getAssociation("ParentTree").isEmpty())
				return (FolderInterface)wrap(tree);
		}
		throw new ServiceException("The repository " + store.getName() + " has no folder tree named " + treeName);
	}

	/**
	 * Returns the object a path "&lt;repository&gt;:/&lt;root folder&gt;/.../&lt;name&gt;(&lt;type&gt;)"
	 * names, or null when there is none.
	 * @throws ServiceException when the path is not of this repository or a folder on it is missing
	 */
	public MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException
	{
		String text = path.toString();
		String prefix = store.getName() + ":/";
		int open = text.lastIndexOf('(');
		if (!text.startsWith(prefix) || open < 0 || !text.endsWith(")"))
			throw new ServiceException("The path " + text + " does not name an object of the repository " + store.getName());
		String type = text.substring(open + 1, text.length() - 1);
		String[] names = text.substring(prefix.length(), open).split("/");
		FolderInterface folder = getRootFolder(names[0]);
		if (names.length == 1)
			return type.equals(folder.getType()) ? folder : null;
		for (int i = 1; i < names.length - 1; i++)
		{
			folder = (FolderInterface)folder.getItemByType(names[i], "Tree");
			if (folder == null)
				throw new ServiceException("The path " + text + " names a folder " + names[i] + " that does not exist");
		}
		return folder.getItemByType(names[names.length - 1], type);
	}

	/**
	 * Creates a new object; it is written to the repository by the update of the object that
	 * links it (or its own).
	 * @param reposId the short id of this repository
	 * @throws ServiceException when the id is not this repository's
	 */
	public MetadataInterface newMetadata(String reposId, String name, String type) throws ServiceException, RemoteException
	{
		if (!store.getShortId().equals(reposId))
			throw new ServiceException("The repository " + store.getName() + " has the id " + store.getShortId() + ", not " + reposId);
		try
		{
			CMetadataImpl object = store.createObject(type, null);
			object.setName(name);
			return wrap(object);
		}
		catch (MdException e)
		{
			throw new ServiceException(e, null);
		}
	}

	public void deleteEntity(MetadataInterface metadata) throws ServiceException, RemoteException
	{
		metadata.delete();
	}

	/**
	 * Returns the written objects of the filter's type (any type when it has none) that meet
	 * its condition; the condition on "Id" matches the id or the fully qualified id.
	 * @throws ServiceException for a condition other than equality (operator 0)
	 */
	public List search(Filter filter) throws ServiceException, RemoteException
	{
		FilterComponent condition = filter.getFilterComponent();
		if (condition != null && condition.getOperator() != 0)
			throw new ServiceException("Search conditions other than equality are not available in this stand-in");
		List candidates;
		if (filter.getType() != null)
			candidates = store.getObjects(filter.getType());
		else if (condition != null && condition.getAttribute().equals("Id"))
		{
			candidates = new ArrayList();
			if (store.getObject(String.valueOf(condition.getValue())) != null)
				candidates.add(store.getObject(String.valueOf(condition.getValue())));
		}
		else
			throw new ServiceException("A search needs a type or an Id in this stand-in");
		List result = new ArrayList();
		for (Iterator i = candidates.iterator(); i.hasNext(); )
		{
			CMetadataImpl object = (CMetadataImpl)i.next();
			if (condition == null || matches(object, condition))
				result.add(wrap(object));
		}
		return result;
	}

	private boolean matches(CMetadataImpl object, FilterComponent condition) throws RemoteException
	{
		String value = String.valueOf(condition.getValue());
		if (condition.getAttribute().equals("Id"))
			return value.equals(object.getId()) || value.equals(object.getFQID());
		return value.equals(object.getAttribute(condition.getAttribute()));
	}

	/**
	 * Returns the written stored process descriptions: classifier maps of role StoredProcess.
	 */
	public List searchStoredProcesses() throws ServiceException, RemoteException
	{
		List result = new ArrayList();
		List maps = store.getObjects("ClassifierMap");
		for (int i = 0; i < maps.size(); i++)
			if ("StoredProcess".equals(((CMetadataImpl)maps.get(i)).getAttribute("TransformRole")))
				result.add(wrap((CMetadata)maps.get(i)));
		return result;
	}

	/**
	 * Deletes repository objects.
	 * @throws ServiceException when the repository is read-only
	 */
	public void deleteEntities(List entities) throws ServiceException, RemoteException
	{
		if (store.isReadOnly())
			throw new ServiceException("The repository " + store.getName() + " is read-only");
		for (Iterator i = entities.iterator(); i.hasNext(); )
			store.deleteObject((CMetadataImpl)i.next());
	}

	/**
	 * Returns the metadata object for a repository object, connected to this repository.
	 */
	MetadataInterface wrap(CMetadata object) throws ServiceException, RemoteException
	{
		MetadataInterface metadata = new Factory().process(object);
		metadata.setRepository(this);
		return metadata;
	}

	public String toString()
	{
		return store.toString();
	}
}
