/*
 * Stand-in for the property type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A named property with a default value.
 */
public interface Property extends Root
{
	public int getUseValueOnly() throws RemoteException;
	public String getDefaultValue() throws RemoteException;
	public String getDelimiter() throws RemoteException;
	public String getPropertyName() throws RemoteException;
}
