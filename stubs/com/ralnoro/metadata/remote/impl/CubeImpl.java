/*
 * Stand-in for the Cube class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.OLAPSchema;

import java.rmi.RemoteException;

/**
 * A cube of an OLAP schema.
 */
public class CubeImpl extends CMetadataImpl implements Cube
{
	/**
	 * Constructor.
	 */
	public CubeImpl()
	{
		super("Cube");
	}

	public OLAPSchema getAssociatedOLAPSchema() throws RemoteException, MdException
	{
		return (OLAPSchema) getSingle("AssociatedOLAPSchema");
	}

	public AssociationList getDimensions() throws RemoteException, MdException
	{
		return getAssociation("Dimensions");
	}

	public AssociationList getMeasures() throws RemoteException, MdException
	{
		return getAssociation("Measures");
	}
}
