/*
 * Stand-in for the measure type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

/**
 * A measure of one or more cubes.
 */
public interface Measure extends Root
{
	public String getUniqueName() throws RemoteException;
	public String getStatistic() throws RemoteException;
	public String getSASFormat() throws RemoteException;
	public AssociationList getCubes() throws RemoteException, MdException;
	public Dimension getOwningDimension() throws RemoteException, MdException;
}
