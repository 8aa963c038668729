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
		return (PhysicalTable) getSingle("Table");
	}

	public String getColumnName() throws RemoteException
	{
		return getAttribute("ColumnName");
	}

	public String getSASColumnName() throws RemoteException
	{
		return getAttribute("SASColumnName");
	}

	public String getSASColumnType() throws RemoteException
	{
		return getAttribute("SASColumnType");
	}

	public String getSASFormat() throws RemoteException
	{
		return getAttribute("SASFormat");
	}

	public int getColumnType() throws RemoteException
	{
		return getIntAttribute("ColumnType");
	}

	public int getColumnLength() throws RemoteException
	{
		return getIntAttribute("ColumnLength");
	}

	public int getSASColumnLength() throws RemoteException
	{
		return getIntAttribute("SASColumnLength");
	}
}
