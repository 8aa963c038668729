/*
 * Stand-in for the user initialization exception of the platform user service's client API (a
 * product not available here).
 */
package com.ralnoro.services.user;

import com.ralnoro.services.InitializationException;

/**
 * Thrown when a user was logged in but some parts of the user could not be set up. It holds the
 * user and the errors that occurred.
 */
public class UserInitializationException extends InitializationException
{
	private UserContextInterface user;
	private Exception[] exceptions;

	/**
	 * Constructor.
	 * @param message description of the exception
	 * @param user the user, logged in despite the errors
	 * @param exceptions the errors that occurred while setting up the user
	 */
	public UserInitializationException(String message, UserContextInterface user, Exception[] exceptions)
	{
		super(message);
		this.user = user;
		this.exceptions = exceptions;
	}

	/**
	 * Returns the errors that occurred while setting up the user.
	 */
	public Exception[] getExceptions()
	{
		return exceptions;
	}

	/**
	 * Returns the user, logged in despite the errors.
	 */
	public UserContextInterface getUser()
	{
		return user;
	}
}
