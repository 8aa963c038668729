/*
 * Stand-in for the Level class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Level;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * A level of hierarchies.
 */
public class LevelImpl extends CMetadataImpl implements Level
{
	/**
	 * Constructor.
	 */
	public LevelImpl()
	{
		super("Level");
	}

	public String getUniqueName() throws RemoteException
	{
		return getAttribute("UniqueName");
	}

	public int getCardinality() throws RemoteException
	{
		return getIntAttribute("Cardinality");
	}

	public AssociationList getHierarchies() throws RemoteException, MdException
	{
		return getAssociation("Hierarchies");
	}

	public Dimension getOwningDimension() throws RemoteException, MdException
	{
		return (Dimension) getSingle("OwningDimension");
	}
}
