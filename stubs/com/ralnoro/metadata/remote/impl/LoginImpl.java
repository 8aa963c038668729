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
 * A login (user id and password) of an authentication domain.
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
		return (AuthenticationDomain) getSingle("Domain");
	}

	public String getUserID() throws RemoteException
	{
		return getAttribute("UserID");
	}

	public String getPassword() throws RemoteException
	{
		return getAttribute("Password");
	}
}
