/*
 * Stand-in for the deployed data package type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A package of data deployed on servers.
 */
public interface DeployedDataPackage extends Root
{
	public AssociationList getDeployedComponents() throws RemoteException, MdException;
}
