/*
 * Stand-in for the DeployedDataPackage class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Base of the data packages (libraries, schemas) that server contexts deploy.
 */
public abstract class DeployedDataPackageImpl extends CMetadataImpl implements DeployedDataPackage
{
	/**
	 * Constructor.
	 * @param type metadata type of the object
	 */
	protected DeployedDataPackageImpl(String type)
	{
		super(type);
	}

	public AssociationList getDeployedComponents() throws RemoteException, MdException
	{
		return getAssociation("DeployedComponents");
	}
}
