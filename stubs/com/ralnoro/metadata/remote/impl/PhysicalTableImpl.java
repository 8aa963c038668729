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
 * A table of a relational schema.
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
		throw notYet("SASTableName attribute");
	}

	public String getTableName() throws RemoteException
	{
		throw notYet("TableName attribute");
	}

	public RelationalSchema getTablePackage() throws RemoteException, MdException
	{
		throw notYet("TablePackage association");
	}

	public AssociationList getColumns() throws RemoteException, MdException
	{
		throw notYet("Columns association");
	}

	public AssociationList getProperties(boolean flag) throws RemoteException, MdException
	{
		throw notYet("Properties association");
	}
}
