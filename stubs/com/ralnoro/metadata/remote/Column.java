/*
 * Stand-in for the column type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A column of a physical table.
 */
public interface Column extends Root
{
	public PhysicalTable getTable() throws RemoteException, MdException;
	public String getColumnName() throws RemoteException;
	public String getSASColumnName() throws RemoteException;
	public String getSASColumnType() throws RemoteException;
	public String getSASFormat() throws RemoteException;
	public int getColumnType() throws RemoteException;
	public int getColumnLength() throws RemoteException;
	public int getSASColumnLength() throws RemoteException;
}
