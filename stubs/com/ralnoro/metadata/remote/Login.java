/*
 * Stand-in for the login type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A user id and password of an authentication domain.
 */
public interface Login extends Root
{
	public AuthenticationDomain getDomain() throws RemoteException, MdException;
	public String getUserID() throws RemoteException;
	public String getPassword() throws RemoteException;
}
