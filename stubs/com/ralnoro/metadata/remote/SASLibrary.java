/*
 * Stand-in for the library type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A library: a libref and engine through which a server reaches tables.
 */
public interface SASLibrary extends RelationalSchema
{
	public String getLibref() throws RemoteException;
	public String getEngine() throws RemoteException;
	public int getIsPreassigned() throws RemoteException;
	public int getIsDBMSLibname() throws RemoteException;
	public AssociationList getUsingPackages() throws RemoteException, MdException;
}
