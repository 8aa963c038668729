/*
 * Stand-in for the Column class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;

import java.rmi.RemoteException;

/**
 * A column of a physical table.
 */
public class ColumnImpl extends CMetadataImpl implements Column
{
	/**
	 * Constructor.
	 */
	public ColumnImpl()
	{
		super("Column");
	}

	public PhysicalTable getTable() throws RemoteException, MdException
	{
		throw notYet("Table association");
	}

	public String getColumnName() throws RemoteException
	{
		throw notYet("ColumnName attribute");
	}

	public String getSASColumnName() throws RemoteException
	{
		throw notYet("SASColumnName attribute");
	}

	public String getSASColumnType() throws RemoteException
	{
		throw notYet("SASColumnType attribute");
	}

	public String getSASFormat() throws RemoteException
	{
		throw notYet("SASFormat attribute");
	}

	public int getColumnType() throws RemoteException
	{
		throw notYet("ColumnType attribute");
	}

	public int getColumnLength() throws RemoteException
	{
		throw notYet("ColumnLength attribute");
	}

	public int getSASColumnLength() throws RemoteException
	{
		throw notYet("SASColumnLength attribute");
	}
}
