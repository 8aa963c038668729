/*
 * Stand-in for the server component type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A server, with its connections, service types and the components it uses or is used by.
 */
public interface ServerComponent extends SoftwareComponent
{
	public AssociationList getSourceConnections() throws RemoteException, MdException;
	public AssociationList getServiceTypes() throws RemoteException, MdException;
	public AssociationList getUsedByComponents() throws RemoteException, MdException;
	public AssociationList getUsingComponents() throws RemoteException, MdException;
	public AssociationList getComputeTasks() throws RemoteException, MdException;
	public AssociationList getDataPackages(boolean flag) throws RemoteException, MdException;
	public Machine getAssociatedMachine() throws RemoteException, MdException;
	public void setSourceConnections(AssociationList list) throws RemoteException;
	public void setServiceTypes(AssociationList list) throws RemoteException;
}
