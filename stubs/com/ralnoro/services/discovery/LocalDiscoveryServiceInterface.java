/*
 * Stand-in for the in-process discovery service interface of the platform services client API
 * (a product not available here).
 */
package com.ralnoro.services.discovery;

/**
 * A discovery service living in this process, into which services are deployed.
 */
public interface LocalDiscoveryServiceInterface extends DiscoveryServiceInterface
{
	/**
	 * Adds a service to the services this discovery service hands out.
	 * @param service the service to deploy
	 */
	void deployService(Object service);
}
