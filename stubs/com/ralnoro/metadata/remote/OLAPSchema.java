/*
 * Stand-in for the OLAP schema type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A package of cubes served by an OLAP server.
 */
public interface OLAPSchema extends DeployedDataPackage
{
	public AssociationList getCubes(boolean flag) throws RemoteException, MdException;
}
