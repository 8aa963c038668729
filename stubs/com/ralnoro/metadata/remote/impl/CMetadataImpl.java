/*
 * Stand-in for the base of the repository object classes of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.CMetadata;

import java.rmi.RemoteException;

/**
 * Base of the client-side repository objects: keeps the metadata type, name and description.
 * What needs the repository store (ids, attribute values, associations) is not available in
 * this stand-in yet; those members throw UnsupportedOperationException.
 */
public abstract class CMetadataImpl implements CMetadata
{
	private String _type;
	private String _name;
	private String _desc;

	/**
	 * Constructor.
	 * @param type metadata type of the object, for example "Column"
	 */
	protected CMetadataImpl(String type)
	{
		_type = type;
	}

	public String getName() throws RemoteException
	{
		return _name;
	}

	public void setName(String name) throws RemoteException
	{
		_name = name;
	}

	public String getDesc() throws RemoteException
	{
		return _desc;
	}

	public void setDesc(String desc) throws RemoteException
	{
		_desc = desc;
	}

	public String getCMetadataType() throws RemoteException
	{
		return _type;
	}

	public String getFQID() throws RemoteException
	{
		throw notYet("fully qualified id");
	}

	public String getRepositoryID() throws RemoteException
	{
		throw notYet("repository id");
	}

	/**
	 * Returns the exception thrown by members that need the repository store.
	 * @param what what is not available, for example "Columns association"
	 * @return the exception to throw
	 */
	protected UnsupportedOperationException notYet(String what)
	{
		return new UnsupportedOperationException("The " + what + " of " + _type + " objects is not available in this stand-in yet");
	}
}
