/*
 * Stand-in for the service loader of the platform services client API (a product not available
 * here). It reads a deployment descriptor (format: see URLMetadataSource), creates the services of
 * the chosen groups by class name and deploys them into a discovery service in this process.
 */
package com.ralnoro.services.deployment;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.LocalDiscoveryServiceInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Deploys the services a deployment descriptor names into a discovery service.
 */
public class ServiceLoader
{
	/**
	 * Creates the services the source names and registers them with the discovery service. A
	 * service class with a constructor taking the URLMetadataSource gets the descriptor;
	 * otherwise its no-argument constructor is used. Nothing is deployed when one of the services
	 * cannot be created.
	 * @param source the deployment descriptor and the services to deploy
	 * @param discovery the discovery service to deploy into
	 * @throws ServiceException when the descriptor cannot be read or a service cannot be created
	 */
	public static void deployServices(URLMetadataSource source, LocalDiscoveryServiceInterface discovery) throws ServiceException
	{
		source.read();
		List names = source.getServiceClassNames();
		List services = new ArrayList();
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String) names.get(i);
			try
			{
				Class cls = Class.forName(name);
				Object service;
				try
				{
					service = cls.getConstructor(new Class[] { URLMetadataSource.class }).newInstance(new Object[] { source });
				}
				catch (NoSuchMethodException e)
				{
					service = cls.getConstructor(new Class[0]).newInstance(new Object[0]);
				}
				services.add(service);
			}
			catch (Exception e)
			{
				throw new ServiceException(e, "Cannot create the service " + name + " named in " + source);
			}
		}
		for (int i = 0; i < services.size(); i++)
			discovery.deployService(services.get(i));
	}
}
