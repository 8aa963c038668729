/*
 * Stand-in for the Hierarchy class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.Hierarchy;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * A hierarchy of a dimension.
 */
public class HierarchyImpl extends CMetadataImpl implements Hierarchy
{
	/**
	 * Constructor.
	 */
	public HierarchyImpl()
	{
		super("Hierarchy");
	}

	public String getUniqueName() throws RemoteException
	{
		throw notYet("UniqueName attribute");
	}

	public String getAllMember() throws RemoteException
	{
		throw notYet("AllMember attribute");
	}

	public String getDefaultMember() throws RemoteException
	{
		throw notYet("DefaultMember attribute");
	}

	public AssociationList getLevels() throws RemoteException, MdException
	{
		throw notYet("Levels association");
	}

	public Dimension getOwningDimension() throws RemoteException, MdException
	{
		throw notYet("OwningDimension association");
	}
}
