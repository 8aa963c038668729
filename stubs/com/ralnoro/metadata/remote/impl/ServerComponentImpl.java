/*
 * Stand-in for the base of the server classes of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Machine;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerComponent;

import java.rmi.RemoteException;

/**
 * Base of the logical server and server context classes.
 */
public abstract class ServerComponentImpl extends CMetadataImpl implements ServerComponent
{
	private AssociationList _sourceConnections = new AssociationList("SourceConnections");
	private AssociationList _serviceTypes = new AssociationList("ServiceTypes");

	/**
	 * Constructor.
	 * @param type metadata type of the object
	 */
	protected ServerComponentImpl(String type)
	{
		super(type);
	}

	public AssociationList getSourceConnections() throws RemoteException, MdException
	{
		return _sourceConnections;
	}

	public void setSourceConnections(AssociationList list) throws RemoteException
	{
		_sourceConnections = list;
	}

	public AssociationList getServiceTypes() throws RemoteException, MdException
	{
		return _serviceTypes;
	}

	public void setServiceTypes(AssociationList list) throws RemoteException
	{
		_serviceTypes = list;
	}

	public AssociationList getUsedByComponents() throws RemoteException, MdException
	{
		throw notYet("UsedByComponents association");
	}

	public AssociationList getUsingComponents() throws RemoteException, MdException
	{
		throw notYet("UsingComponents association");
	}

	public AssociationList getComputeTasks() throws RemoteException, MdException
	{
		throw notYet("ComputeTasks association");
	}

	public AssociationList getDataPackages(boolean flag) throws RemoteException, MdException
	{
		throw notYet("DataPackages association");
	}

	public Machine getAssociatedMachine() throws RemoteException, MdException
	{
		throw notYet("AssociatedMachine association");
	}

	public String getClassIdentifier() throws RemoteException
	{
		throw notYet("ClassIdentifier attribute");
	}

	public String getSoftwareVersion() throws RemoteException
	{
		throw notYet("SoftwareVersion attribute");
	}
}
