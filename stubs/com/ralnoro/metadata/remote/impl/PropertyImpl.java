/*
 * Stand-in for the Property class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Property;

import java.rmi.RemoteException;

/**
 * A property of an object, for example a parameter of a stored process.
 */
public class PropertyImpl extends CMetadataImpl implements Property
{
	/**
	 * Constructor.
	 */
	public PropertyImpl()
	{
		super("Property");
	}

	public int getUseValueOnly() throws RemoteException
	{
		return getIntAttribute("UseValueOnly");
	}

	public String getDefaultValue() throws RemoteException
	{
		return getAttribute("DefaultValue");
	}

	public String getDelimiter() throws RemoteException
	{
		return getAttribute("Delimiter");
	}

	public String getPropertyName() throws RemoteException
	{
		return getAttribute("PropertyName");
	}
}
