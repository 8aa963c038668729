/*
 * Stand-in for the discovery service interface of the platform services client API (a product
 * not available here).
 */
package com.ralnoro.services.discovery;

import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Finds deployed platform services.
 */
public interface DiscoveryServiceInterface
{
	/**
	 * Returns a deployed service that implements every class of the template.
	 * @param template the classes the service must implement
	 * @throws ServiceNotAvailableException when no deployed service matches
	 */
	Object findService(ServiceTemplate template) throws ServiceNotAvailableException, InitializationException, ServiceException, RemoteException;
}
