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
		return getAttribute("UniqueName");
	}

	public String getAllMember() throws RemoteException
	{
		return getAttribute("AllMember");
	}

	public String getDefaultMember() throws RemoteException
	{
		return getAttribute("DefaultMember");
	}

	public AssociationList getLevels() throws RemoteException, MdException
	{
		return getAssociation("Levels");
	}

	public Dimension getOwningDimension() throws RemoteException, MdException
	{
		return (Dimension) getSingle("OwningDimension");
	}
}
