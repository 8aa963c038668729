/*
 * Stand-in for the Login class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * A user id and password of an authentication domain.
 */
public class LoginImpl extends CMetadataImpl implements Login
{
	/**
	 * Constructor.
	 */
	public LoginImpl()
	{
		super("Login");
	}

	public AuthenticationDomain getDomain() throws RemoteException, MdException
	{
		throw notYet("Domain association");
	}

	public String getUserID() throws RemoteException
	{
		throw notYet("UserID attribute");
	}

	public String getPassword() throws RemoteException
	{
		throw notYet("Password attribute");
	}
}
