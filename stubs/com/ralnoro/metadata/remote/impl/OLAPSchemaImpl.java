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
 * An OLAP schema holding cubes.
 */
public class OLAPSchemaImpl extends DeployedDataPackageImpl implements OLAPSchema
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
		return getAssociation("Cubes");
	}
}
