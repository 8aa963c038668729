/*
 * Stand-in for the dimension type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A dimension of one or more cubes, with its hierarchies.
 */
public interface Dimension extends Root
{
	public String getUniqueName() throws RemoteException;
	public String getDimensionType() throws RemoteException;
	public AssociationList getCubes() throws RemoteException, MdException;
	public AssociationList getHierarchies() throws RemoteException, MdException;
	public Hierarchy getDefaultHierarchy() throws RemoteException, MdException;
}
