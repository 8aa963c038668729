/*
 * Stand-in for the user service interface of the platform services client API (a product not
 * available here).
 */
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Logs users in.
 */
public interface UserServiceInterface
{
	/**
	 * Logs a user in.
	 * @param user the user's login name
	 * @param password the user's password
	 * @param domain the authentication domain
	 * @throws UserInitializationException when the user was logged in with errors; it holds the
	 * user and the errors
	 */
	UserContextInterface newUser(String user, String password, String domain) throws UserInitializationException, ServiceException, RemoteException;
}
