/*
 * Stand-in for the physical table type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A table of a relational schema, with its columns.
 */
public interface PhysicalTable extends Root
{
	public String getSASTableName() throws RemoteException;
	public String getTableName() throws RemoteException;
	public RelationalSchema getTablePackage() throws RemoteException, MdException;
	public AssociationList getColumns() throws RemoteException, MdException;
	public AssociationList getProperties(boolean flag) throws RemoteException, MdException;
}
