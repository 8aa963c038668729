/*
 * Stand-in for the Measure class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Dimension;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Measure;

import java.rmi.RemoteException;

/**
 * A measure of cubes.
 */
public class MeasureImpl extends CMetadataImpl implements Measure
{
	/**
	 * Constructor.
	 */
	public MeasureImpl()
	{
		super("Measure");
	}

	public String getUniqueName() throws RemoteException
	{
		return getAttribute("UniqueName");
	}

	public String getStatistic() throws RemoteException
	{
		return getAttribute("Statistic");
	}

	public String getSASFormat() throws RemoteException
	{
		return getAttribute("SASFormat");
	}

	public AssociationList getCubes() throws RemoteException, MdException
	{
		return getAssociation("Cubes");
	}

	public Dimension getOwningDimension() throws RemoteException, MdException
	{
		return (Dimension) getSingle("OwningDimension");
	}
}
