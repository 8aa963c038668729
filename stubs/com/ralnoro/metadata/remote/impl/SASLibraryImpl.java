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
 * A library. Its path is the DirectoryName of the Directory objects among its UsingPackages;
 * its LIBNAME options are its Options attribute.
 */
public class SASLibraryImpl extends RelationalSchemaImpl implements SASLibrary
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
		return getAttribute("Libref");
	}

	public String getEngine() throws RemoteException
	{
		return getAttribute("Engine");
	}

	public int getIsPreassigned() throws RemoteException
	{
		return getIntAttribute("IsPreassigned");
	}

	public int getIsDBMSLibname() throws RemoteException
	{
		return getIntAttribute("IsDBMSLibname");
	}

	public AssociationList getUsingPackages() throws RemoteException, MdException
	{
		return getAssociation("UsingPackages");
	}
}
