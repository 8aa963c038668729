/*
 * Stand-in for the base type of every repository object of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A repository object: its name, description, ids and metadata type.
 */
public interface CMetadata
{
	public String getName() throws RemoteException;
	public String getDesc() throws RemoteException;
	public String getFQID() throws RemoteException;
	public String getCMetadataType() throws RemoteException;
	public String getRepositoryID() throws RemoteException;
	public void setName(String name) throws RemoteException;
	public void setDesc(String desc) throws RemoteException;
}
