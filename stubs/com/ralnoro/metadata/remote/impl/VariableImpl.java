/*
 * Stand-in for the Variable class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Variable;

import java.rmi.RemoteException;

/**
 * A substitution variable that points at another object.
 */
public class VariableImpl extends CMetadataImpl implements Variable
{
	/**
	 * Constructor.
	 */
	public VariableImpl()
	{
		super("Variable");
	}

	public CMetadata getAssociatedObject() throws RemoteException, MdException
	{
		return (CMetadata) getSingle("AssociatedObject");
	}

	public void setAssociatedObject(Root object) throws RemoteException
	{
		setSingle("AssociatedObject", object);
	}

	public void setMarker(String value) throws RemoteException
	{
		setValue("Marker", value);
	}

	public String getMarker() throws RemoteException
	{
		return getAttribute("Marker");
	}
}
