/*
 * Stand-in for the hierarchy type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A hierarchy of a dimension, with its levels.
 */
public interface Hierarchy extends Root
{
	public String getUniqueName() throws RemoteException;
	public String getAllMember() throws RemoteException;
	public String getDefaultMember() throws RemoteException;
	public AssociationList getLevels() throws RemoteException, MdException;
	public Dimension getOwningDimension() throws RemoteException, MdException;
}
