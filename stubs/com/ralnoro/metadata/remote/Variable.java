/*
 * Stand-in for the variable type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A marker that stands for an associated object.
 */
public interface Variable extends Root
{
	public CMetadata getAssociatedObject() throws RemoteException, MdException;
	public void setAssociatedObject(Root object) throws RemoteException;
	public void setMarker(String marker) throws RemoteException;
	public String getMarker() throws RemoteException;
}
