/*
 * Stand-in for the Dimension class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * A dimension of cubes.
 */
public class DimensionImpl extends CMetadataImpl implements Dimension
{
	/**
	 * Constructor.
	 */
	public DimensionImpl()
	{
		super("Dimension");
	}

	public String getUniqueName() throws RemoteException
	{
		throw notYet("UniqueName attribute");
	}

	public String getDimensionType() throws RemoteException
	{
		throw notYet("DimensionType attribute");
	}

	public AssociationList getCubes() throws RemoteException, MdException
	{
		throw notYet("Cubes association");
	}

	public AssociationList getHierarchies() throws RemoteException, MdException
	{
		throw notYet("Hierarchies association");
	}

	public Hierarchy getDefaultHierarchy() throws RemoteException, MdException
	{
		throw notYet("DefaultHierarchy association");
	}
}
