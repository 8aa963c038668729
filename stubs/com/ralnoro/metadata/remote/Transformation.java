/*
 * Stand-in for the transformation type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A transformation: source code, a role, and the variables substituted into it.
 */
public interface Transformation extends Root
{
	public Text getSourceCode() throws RemoteException, MdException;
	public void setSourceCode(Text text) throws RemoteException;
	public AssociationList getSubstitutionVariables() throws RemoteException, MdException;
	public AssociationList getTransformationSources() throws RemoteException, MdException;
	public String getTransformRole() throws RemoteException;
	public void setTransformRole(String role) throws RemoteException;
}
