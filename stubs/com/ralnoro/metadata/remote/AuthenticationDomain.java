/*
 * Stand-in for the authentication domain type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A domain holding the logins valid for the servers that use it.
 */
public interface AuthenticationDomain extends Root
{
	public AssociationList getLogins() throws RemoteException, MdException;
}
