/*
 * Stand-in for the user service of the platform services (a product not available here). It
 * logs in the users listed in the deployment descriptor it was deployed from (see
 * URLMetadataSource for the format), checking name, domain and password.
 */
package com.ralnoro.services.user;

import com.ralnoro.services.deployment.URLMetadataSource;

import java.util.List;
import java.util.Properties;

/**
 * Logs in the users of a deployment descriptor.
 */
public class UserService implements UserServiceInterface
{
	private URLMetadataSource source;

	/**
	 * Constructor.
	 * @param source the deployment descriptor with the users and repository definitions
	 */
	public UserService(URLMetadataSource source)
	{
		this.source = source;
	}

	/**
	 * Logs a user in. A user of the descriptor whose name, domain and password all match is
	 * logged in, with the descriptor's repository definitions.
	 * @throws UserInitializationException when no such user is in the descriptor; it holds no
	 * user
	 */
	public UserContextInterface newUser(String user, String password, String domain) throws UserInitializationException
	{
		List users = source.getUsers();
		for (int i = 0; i < users.size(); i++)
		{
			Properties p = (Properties) users.get(i);
			if (p.getProperty("name", "").equals(user) && p.getProperty("domain", "").equals(domain)
				&& p.getProperty("password", "").equals(password))
				return new UserContext(user, domain, source.getRepositoryDefinitions());
		}
		throw new UserInitializationException("Login failed for user \"" + user + "\" in domain \"" + domain + "\": unknown user or wrong password", null, null);
	}
}
