/*
 * Stand-in for the information service of the platform services (a product not available here).
 * It connects users to the in-memory repositories of the seed file that the system property
 * com.ralnoro.metadata.seed names (format: see MdStoreImpl), and searches them.
 */
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.impl.MdStoreImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.storedprocess.metadata.StoredProcessFilter;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Connects users to metadata repositories and searches them.
 */
public class InformationService implements InformationServiceInterface
{
	/**
	 * Connects a user to a repository the user's repository definitions name, unless the user
	 * is connected to it already.
	 * @throws ServiceException when the user has no definition of that name, or the seed has
	 * no repository of that name
	 */
	public void connectByName(UserContextInterface user, String repositoryName) throws ServiceException, RemoteException
	{
		if (user.getRepository(repositoryName) != null)
			return;
		if (!(user instanceof UserContext) || ((UserContext)user).getRepositoryDefinition(repositoryName) == null)
			throw new ServiceException("The user " + user + " has no repository named " + repositoryName);
		MdStoreImpl store;
		try
		{
			store = MdStoreImpl.getStore(repositoryName);
		}
		catch (MdException e)
		{
			throw new ServiceException(e, null);
		}
		if (store == null)
			throw new ServiceException("The repository seed has no repository named " + repositoryName);
		((UserContext)user).addRepository(repositoryName, new OMIRepository(store));
	}

	/**
	 * Searches the repositories the user is connected to: a Filter as OMIRepository.search,
	 * a StoredProcessFilter for the stored processes.
	 * @return the metadata objects found, for each repository in the order of the filters
	 */
	public List searchFilterArray(UserContextInterface user, FilterInterface[] filters) throws ServiceException, RemoteException
	{
		List result = new ArrayList();
		for (Iterator i = user.getRepositories().iterator(); i.hasNext(); )
		{
			Object repository = i.next();
			if (!(repository instanceof OMIRepository))
				continue;
			for (int f = 0; f < filters.length; f++)
			{
				if (filters[f] instanceof StoredProcessFilter)
					result.addAll(((OMIRepository)repository).searchStoredProcesses());
				else if (filters[f] instanceof Filter)
					result.addAll(((OMIRepository)repository).search((Filter)filters[f]));
				else
					throw new ServiceException("The filter " + filters[f] + " is not available in this stand-in");
			}
		}
		return result;
	}
}
