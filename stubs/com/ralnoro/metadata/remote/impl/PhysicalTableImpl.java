/*
 * Stand-in for the PhysicalTable class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;

import java.rmi.RemoteException;

/**
 * A physical table.
 */
public class PhysicalTableImpl extends CMetadataImpl implements PhysicalTable
{
	/**
	 * Constructor.
	 */
	public PhysicalTableImpl()
	{
		super("PhysicalTable");
	}

	public String getSASTableName() throws RemoteException
	{
		return getAttribute("SASTableName");
	}

	public String getTableName() throws RemoteException
	{
		return getAttribute("TableName");
	}

	public RelationalSchema getTablePackage() throws RemoteException, MdException
	{
		return (RelationalSchema) getSingle("TablePackage");
	}

	public AssociationList getColumns() throws RemoteException, MdException
	{
		return getAssociation("Columns");
	}

	public AssociationList getProperties(boolean flag) throws RemoteException, MdException
	{
		return getAssociation("Properties");
	}
}
