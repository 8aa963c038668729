/*
 * Stand-in for the SASLibrary class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;

import java.rmi.RemoteException;

/**
 * A library.
 */
public class SASLibraryImpl extends CMetadataImpl implements SASLibrary
{
	/**
	 * Constructor.
	 */
	public SASLibraryImpl()
	{
		super("SASLibrary");
	}

	public String getLibref() throws RemoteException
	{
		throw notYet("Libref attribute");
	}

	public String getEngine() throws RemoteException
	{
		throw notYet("Engine attribute");
	}

	public int getIsPreassigned() throws RemoteException
	{
		throw notYet("IsPreassigned attribute");
	}

	public int getIsDBMSLibname() throws RemoteException
	{
		throw notYet("IsDBMSLibname attribute");
	}

	public AssociationList getUsingPackages() throws RemoteException, MdException
	{
		throw notYet("UsingPackages association");
	}

	public AssociationList getTables(boolean flag) throws RemoteException, MdException
	{
		throw notYet("Tables association");
	}

	public AssociationList getUsedByPackages() throws RemoteException, MdException
	{
		throw notYet("UsedByPackages association");
	}

	public AssociationList getDeployedComponents() throws RemoteException, MdException
	{
		throw notYet("DeployedComponents association");
	}
}
