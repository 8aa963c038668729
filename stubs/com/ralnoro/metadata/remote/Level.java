/*
 * Stand-in for the level type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A level of one or more hierarchies.
 */
public interface Level extends Root
{
	public String getUniqueName() throws RemoteException;
	public int getCardinality() throws RemoteException;
	public AssociationList getHierarchies() throws RemoteException, MdException;
	public Dimension getOwningDimension() throws RemoteException, MdException;
}
