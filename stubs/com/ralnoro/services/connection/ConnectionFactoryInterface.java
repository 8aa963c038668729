/*
 * Stand-in for the connection factory interface of the platform connection service's client
 * API (a product not available here).
 */
package com.ralnoro.services.connection;

import com.ralnoro.services.user.UserContextInterface;

/**
 * Opens connections to one server.
 */
public interface ConnectionFactoryInterface
{
	/**
	 * Opens a connection to the server with the user's credentials.
	 * @param user the user
	 */
	ConnectionInterface getConnection(UserContextInterface user) throws ConnectionFactoryException;
}
