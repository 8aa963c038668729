/*
 * Stand-in for a session of the platform session service (a product not available here). It
 * keeps the session's user and attributes in memory; its logger comes from the deployed logging
 * service.
 */
package com.ralnoro.services.session;

import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * A user's session.
 */
public class SessionContext implements SessionContextInterface
{
	private int id;
	private UserContextInterface user;
	private Hashtable attributes = new Hashtable();

	/**
	 * Constructor.
	 * @param id the session number
	 * @param user the session's user
	 */
	SessionContext(int id, UserContextInterface user)
	{
		this.id = id;
		this.user = user;
	}

	public UserContextInterface getUserContext()
	{
		return user;
	}

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	/**
	 * Sets a session attribute; a null value removes it.
	 */
	public void setAttribute(String name, Object value)
	{
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	/**
	 * Returns a logger of the deployed logging service, or null when none is deployed.
	 */
	public LoggerInterface getLogger() throws RemoteException
	{
		try
		{
			LoggingServiceInterface service = (LoggingServiceInterface) DiscoveryService.defaultInstance().findService(new ServiceTemplate(new Class[] { LoggingServiceInterface.class }));
			return service.getLogger("session" + id);
		}
		catch (ServiceNotAvailableException e)
		{
			return null;
		}
	}

	public String toString()
	{
		return "Session " + id + " of user " + user;
	}
}
