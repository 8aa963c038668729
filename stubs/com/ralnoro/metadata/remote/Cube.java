/*
 * Stand-in for the cube type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A cube of an OLAP schema, with its dimensions and measures.
 */
public interface Cube extends Root
{
	public OLAPSchema getAssociatedOLAPSchema() throws RemoteException, MdException;
	public AssociationList getDimensions() throws RemoteException, MdException;
	public AssociationList getMeasures() throws RemoteException, MdException;
}
