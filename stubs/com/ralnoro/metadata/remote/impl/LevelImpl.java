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
		throw notYet("UniqueName attribute");
	}

	public int getCardinality() throws RemoteException
	{
		throw notYet("Cardinality attribute");
	}

	public AssociationList getHierarchies() throws RemoteException, MdException
	{
		throw notYet("Hierarchies association");
	}

	public Dimension getOwningDimension() throws RemoteException, MdException
	{
		throw notYet("OwningDimension association");
	}
}
