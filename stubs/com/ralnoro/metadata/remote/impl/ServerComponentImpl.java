/*
 * Stand-in for the ServerComponent class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;

import java.rmi.RemoteException;

/**
 * A server component, and the base of the logical server and server context classes. A logical
 * server is used by its server context (UsedByComponents) and uses the server components that
 * hold its connections (UsingComponents).
 */
public class ServerComponentImpl extends CMetadataImpl implements ServerComponent
{
	/**
	 * Constructor.
	 */
	public ServerComponentImpl()
	{
		super("ServerComponent");
	}

	/**
	 * Constructor for subclasses.
	 * @param type metadata type of the object
	 */
	protected ServerComponentImpl(String type)
	{
		super(type);
	}

	public AssociationList getSourceConnections() throws RemoteException, MdException
	{
		return getAssociation("SourceConnections");
	}

	public void setSourceConnections(AssociationList list) throws RemoteException
	{
		setAssociation("SourceConnections", list);
	}

	public AssociationList getServiceTypes() throws RemoteException, MdException
	{
		return getAssociation("ServiceTypes");
	}

	public void setServiceTypes(AssociationList list) throws RemoteException
	{
		setAssociation("ServiceTypes", list);
	}

	public AssociationList getUsedByComponents() throws RemoteException, MdException
	{
		return getAssociation("UsedByComponents");
	}

	public AssociationList getUsingComponents() throws RemoteException, MdException
	{
		return getAssociation("UsingComponents");
	}

	public AssociationList getComputeTasks() throws RemoteException, MdException
	{
		return getAssociation("ComputeTasks");
	}

	public AssociationList getDataPackages(boolean flag) throws RemoteException, MdException
	{
		return getAssociation("DataPackages");
	}

	public Machine getAssociatedMachine() throws RemoteException, MdException
	{
		return (Machine) getSingle("AssociatedMachine");
	}

	public String getClassIdentifier() throws RemoteException
	{
		return getAttribute("ClassIdentifier");
	}

	public String getSoftwareVersion() throws RemoteException
	{
		return getAttribute("SoftwareVersion");
	}
}
