/*
 * Stand-in for the base of the repository object classes of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the client-side repository objects. An object belongs to one repository store
 * (MdStoreImpl), which gives it its id; it keeps its attribute values by attribute name
 * ("Name", "Desc", "ColumnName", ...) and its associations by association name, each one a live
 * AssociationList whose inverse the store knows.
 */
public abstract class CMetadataImpl implements CMetadata
{
	private String _type;
	private MdStoreImpl _store;
	private String _id;
	/** true while the object is new and not yet written to the repository by an update */
	boolean _pending;
	private Hashtable _values = new Hashtable();
	private Hashtable _associations = new Hashtable();

	/**
	 * Constructor.
	 * @param type metadata type of the object, for example "Column"
	 */
	protected CMetadataImpl(String type)
	{
		_type = type;
	}

	/**
	 * Puts the object into a store under an id; called by the store.
	 */
	void attach(MdStoreImpl store, String id)
	{
		_store = store;
		_id = id;
	}

	/**
	 * Returns the store the object belongs to, or null.
	 */
	public MdStoreImpl getStore()
	{
		return _store;
	}

	/**
	 * Returns the id of the object within its repository.
	 */
	public String getId()
	{
		return _id;
	}

	public String getName() throws RemoteException
	{
		return getAttribute("Name");
	}

	public void setName(String name) throws RemoteException
	{
		setValue("Name", name);
	}

	public String getDesc() throws RemoteException
	{
		return getAttribute("Desc");
	}

	public void setDesc(String desc) throws RemoteException
	{
		setValue("Desc", desc);
	}

	public String getCMetadataType() throws RemoteException
	{
		return _type;
	}

	/**
	 * Returns the metadata type of the object.
	 */
	public String getTypeName()
	{
		return _type;
	}

	/**
	 * Returns "&lt;repository short id&gt;.&lt;id&gt;", or null for an object in no store.
	 */
	public String getFQID() throws RemoteException
	{
		return _store == null ? null : _store.getShortId() + "." + _id;
	}

	/**
	 * Returns the short id of the object's repository, or null for an object in no store.
	 */
	public String getRepositoryID() throws RemoteException
	{
		return _store == null ? null : _store.getShortId();
	}

	/**
	 * Returns the value of an attribute as text, or null when it is not set.
	 * @param name the attribute name
	 */
	public String getAttribute(String name)
	{
		Object value = _values.get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * Returns the value of a numeric attribute, 0 when it is not set.
	 * @param name the attribute name
	 */
	protected int getIntAttribute(String name) throws RemoteException
	{
		String value = getAttribute(name);
		try
		{
			return value == null ? 0 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new RemoteException("The attribute " + name + " of " + this + " is not a number: " + value);
		}
	}

	/**
	 * Returns the value of an attribute as it was set, or null.
	 * @param name the attribute name
	 */
	public Object getValue(String name)
	{
		return _values.get(name);
	}

	/**
	 * Sets the value of an attribute; null removes it.
	 * @param name the attribute name
	 * @param value the value
	 */
	public void setValue(String name, Object value)
	{
		if (value == null)
			_values.remove(name);
		else
			_values.put(name, value);
	}

	/**
	 * Returns the association of the given name; the list is the live association.
	 * @param name the association name, for example "Columns"
	 */
	public synchronized AssociationList getAssociation(String name)
	{
		AssociationList list = (AssociationList) _associations.get(name);
		if (list == null)
		{
			list = MdStoreImpl.newAssociation(this, name);
			_associations.put(name, list);
		}
		return list;
	}

	/**
	 * Returns the associations the object has used so far.
	 */
	synchronized List getAssociations()
	{
		return new ArrayList(_associations.values());
	}

	/**
	 * Returns the one object of a single-valued association, or null.
	 * @param name the association name
	 */
	protected CMetadata getSingle(String name)
	{
		AssociationList list = getAssociation(name);
		return list.isEmpty() ? null : (CMetadata) list.get(0);
	}

	/**
	 * Makes a single-valued association hold the given object, or nothing for null.
	 * @param name the association name
	 * @param object the object
	 */
	protected void setSingle(String name, CMetadata object)
	{
		AssociationList list = getAssociation(name);
		list.clear();
		if (object != null)
			list.add(object);
	}

	/**
	 * Makes an association hold the objects of the given list, in their order.
	 * @param name the association name
	 * @param objects the objects
	 */
	protected void setAssociation(String name, List objects)
	{
		AssociationList list = getAssociation(name);
		if (list != objects)
		{
			List copy = new ArrayList(objects);
			list.clear();
			list.addAll(copy);
		}
	}

	public String toString()
	{
		return _type + " \"" + getAttribute("Name") + "\" (" + _id + ")";
	}
}
