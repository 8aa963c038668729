/*
 * Stand-in for the connection factory manager of the platform connection service's client API
 * (a product not available here). Connecting to servers is not available in this stand-in yet.
 */
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionFactoryInterface;

/**
 * Hands out connection factories for logical servers.
 */
public class PlatformConnectionFactoryManager
{
	/**
	 * Returns the connection factory for the configuration's logical server.
	 * @param configuration names the logical server
	 */
	public static ConnectionFactoryInterface getPlatformConnectionFactory(PlatformConnectionFactoryConfiguration configuration) throws ConnectionFactoryException
	{
		throw new UnsupportedOperationException("Connecting to servers is not available in this stand-in yet");
	}
}
