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
		return getAttribute("UniqueName");
	}

	public String getDimensionType() throws RemoteException
	{
		return getAttribute("DimensionType");
	}

	public AssociationList getCubes() throws RemoteException, MdException
	{
		return getAssociation("Cubes");
	}

	public AssociationList getHierarchies() throws RemoteException, MdException
	{
		return getAssociation("Hierarchies");
	}

	public Hierarchy getDefaultHierarchy() throws RemoteException, MdException
	{
		return (Hierarchy) getSingle("DefaultHierarchy");
	}
}
