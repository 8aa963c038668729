/*
 * Stand-in for the software component type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A deployed piece of software, named by its class identifier.
 */
public interface SoftwareComponent extends Root
{
	public String getClassIdentifier() throws RemoteException;
	public String getSoftwareVersion() throws RemoteException;
}
