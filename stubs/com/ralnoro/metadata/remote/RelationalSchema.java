/*
 * Stand-in for the relational schema type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A package of relational tables.
 */
public interface RelationalSchema extends DeployedDataPackage
{
	public AssociationList getTables(boolean flag) throws RemoteException, MdException;
	public AssociationList getUsedByPackages() throws RemoteException, MdException;
}
