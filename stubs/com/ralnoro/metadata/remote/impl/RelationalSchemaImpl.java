/*
 * Stand-in for the RelationalSchema class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.RelationalSchema;

import java.rmi.RemoteException;

/**
 * A relational schema holding tables.
 */
public class RelationalSchemaImpl extends DeployedDataPackageImpl implements RelationalSchema
{
	/**
	 * Constructor.
	 */
	public RelationalSchemaImpl()
	{
		super("RelationalSchema");
	}

	/**
	 * Constructor for subclasses.
	 * @param type metadata type of the object
	 */
	protected RelationalSchemaImpl(String type)
	{
		super(type);
	}

	public AssociationList getTables(boolean flag) throws RemoteException, MdException
	{
		return getAssociation("Tables");
	}

	public AssociationList getUsedByPackages() throws RemoteException, MdException
	{
		return getAssociation("UsedByPackages");
	}
}
