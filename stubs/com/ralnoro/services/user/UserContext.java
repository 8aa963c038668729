/*
 * Stand-in for a logged-in user of the platform user service (a product not available here).
 * It keeps the user's name and domain, the descriptor's repository definitions, the
 * repositories the user is connected to and the user's session.
 */
package com.ralnoro.services.user;

import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * A logged-in user.
 */
public class UserContext implements UserContextInterface
{
	private String name;
	private String domain;
	private Hashtable definitions = new Hashtable();
	private Hashtable repositories = new Hashtable();
	private SessionContextInterface session;

	/**
	 * Constructor.
	 * @param name the user's login name
	 * @param domain the authentication domain the user logged in to
	 * @param repositoryDefinitions the descriptor's repository definitions (Properties with name,
	 * protocol, host, port, base, auto and domain)
	 */
	public UserContext(String name, String domain, List repositoryDefinitions)
	{
		this.name = name;
		this.domain = domain;
		for (int i = 0; i < repositoryDefinitions.size(); i++)
		{
			Properties def = (Properties) repositoryDefinitions.get(i);
			definitions.put(def.getProperty("name"), def);
		}
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the definition (name, protocol, host, port, base, auto, domain) of a repository
	 * this user may connect to, or null. The information service reads it when it connects
	 * the user.
	 * @param name the repository name
	 */
	public Properties getRepositoryDefinition(String name)
	{
		return (Properties) definitions.get(name);
	}

	/**
	 * Records a repository the user is now connected to. The information service calls it when
	 * it connects the user.
	 * @param name the repository name
	 * @param repository the connected repository
	 */
	public void addRepository(String name, RepositoryInterface repository)
	{
		repositories.put(name, repository);
	}

	public RepositoryInterface getRepository(String name)
	{
		return (RepositoryInterface) repositories.get(name);
	}

	public List getRepositories()
	{
		return new ArrayList(repositories.values());
	}

	public void setSessionContext(SessionContextInterface session)
	{
		this.session = session;
	}

	public String toString()
	{
		return name + " (" + domain + ")";
	}
}
