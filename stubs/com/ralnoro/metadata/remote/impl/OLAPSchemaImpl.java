/*
 * Stand-in for the OLAPSchema class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;

import java.rmi.RemoteException;

/**
 * A package of cubes.
 */
public class OLAPSchemaImpl extends CMetadataImpl implements OLAPSchema
{
	/**
	 * Constructor.
	 */
	public OLAPSchemaImpl()
	{
		super("OLAPSchema");
	}

	public AssociationList getCubes(boolean flag) throws RemoteException, MdException
	{
		throw notYet("Cubes association");
	}

	public AssociationList getDeployedComponents() throws RemoteException, MdException
	{
		throw notYet("DeployedComponents association");
	}
}
