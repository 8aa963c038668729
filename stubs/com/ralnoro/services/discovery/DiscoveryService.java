/*
 * Stand-in for the discovery service of the platform services client API (a product not
 * available here). It is a registry in this process: ServiceLoader deploys services into it, and
 * findService hands out the first deployed service that implements every class of a template;
 * deploying a service of a class already deployed replaces the earlier one.
 */
package com.ralnoro.services.discovery;

import java.util.Vector;

/**
 * The process-wide discovery service.
 */
public class DiscoveryService implements LocalDiscoveryServiceInterface
{
	private static DiscoveryService defaultInstance = new DiscoveryService();

	/** the deployed services, in the order they were deployed */
	private Vector services = new Vector();

	/**
	 * Returns the process-wide discovery service.
	 */
	public static DiscoveryService defaultInstance()
	{
		return defaultInstance;
	}

	/**
	 * Adds a service to the services this discovery service hands out. A service of the same
	 * class deployed before is replaced, so the latest deployment is the one found.
	 * @param service the service to deploy
	 */
	public void deployService(Object service)
	{
		synchronized (services)
		{
			for (int s = 0; s < services.size(); s++)
			{
				if (services.elementAt(s).getClass() == service.getClass())
				{
					services.setElementAt(service, s);
					return;
				}
			}
			services.addElement(service);
		}
	}

	/**
	 * Returns the first deployed service that implements every class of the template.
	 * @throws ServiceNotAvailableException when no deployed service matches
	 */
	public Object findService(ServiceTemplate template) throws ServiceNotAvailableException
	{
		StringBuffer names = new StringBuffer();
		for (int i = 0; template.classes != null && i < template.classes.length; i++)
		{
			if (i > 0)
				names.append(", ");
			names.append(template.classes[i].getName());
		}
		synchronized (services)
		{
			for (int s = 0; s < services.size(); s++)
			{
				Object service = services.elementAt(s);
				boolean matches = true;
				for (int i = 0; matches && template.classes != null && i < template.classes.length; i++)
					matches = template.classes[i].isInstance(service);
				if (matches)
					return service;
			}
		}
		throw new ServiceNotAvailableException("No deployed service implements " + names);
	}
}
