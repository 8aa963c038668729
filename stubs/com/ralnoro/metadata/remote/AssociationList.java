/*
 * Stand-in for the association list of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote;

import com.ralnoro.metadata.remote.impl.CMetadataImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The objects one repository object is linked to through one named association. The list an
 * object hands out is the association itself: adding, removing or clearing changes the links,
 * and the association that links the objects back to the owner (the inverse) changes with it.
 * An association holds each object once; a single-valued one holds at most one, so adding an
 * object replaces the one it held. Lists made without an owner are plain lists.
 */
public class AssociationList extends ArrayList
{
	/** Name of the association, for example "Columns". */
	protected String name;
	/** State of the association, as passed to the setters that take a state. */
	protected int state;
	/** Metadata type of the objects the association holds, or null for any type. */
	protected String type;
	/** True if the association holds at most one object. */
	protected boolean single;
	/** Name of the association that links the objects back to the owner, or null. */
	protected String inverse;
	/** Object whose association this is, or null for a detached list. */
	protected CMetadata owner;

	/**
	 * Constructor for an empty association.
	 * @param name name of the association
	 */
	public AssociationList(String name)
	{
		this.name = name;
	}

	/**
	 * Constructor for an empty association.
	 * @param name name of the association
	 * @param capacity number of objects room is made for
	 */
	public AssociationList(String name, int capacity)
	{
		super(capacity);
		this.name = name;
	}

	/**
	 * Constructor for an empty association.
	 * @param name name of the association
	 * @param capacity number of objects room is made for
	 * @param state state of the association
	 */
	public AssociationList(String name, int capacity, int state)
	{
		super(capacity);
		this.name = name;
		this.state = state;
	}

	/**
	 * Constructor for an association holding one object.
	 * @param name name of the association
	 * @param object the object
	 */
	public AssociationList(String name, Object object)
	{
		this.name = name;
		add(object);
	}

	/**
	 * Constructor for an association holding the given objects, in their order.
	 * @param name name of the association
	 * @param objects the objects
	 */
	public AssociationList(String name, Collection objects)
	{
		super(objects);
		this.name = name;
	}

	/**
	 * Constructor for the association of an owner object.
	 * @param name name of the association
	 * @param type metadata type of the objects it holds
	 * @param single true if it holds at most one object
	 * @param inverse name of the association that links the objects back to the owner
	 * @param owner object whose association this is
	 */
	public AssociationList(String name, String type, boolean single, String inverse, CMetadata owner)
	{
		this.name = name;
		this.type = type;
		this.single = single;
		this.inverse = inverse;
		this.owner = owner;
	}

	public boolean add(Object object)
	{
		boolean had = owner != null && contains(object);
		add(size(), object);
		return !had;
	}

	public void add(int index, Object object)
	{
		if (owner == null)
		{
			super.add(index, object);
			return;
		}
		if (contains(object))
			return;
		if (single)
			clear();
		super.add(Math.min(index, size()), object);
		AssociationList back = inverseOf(object);
		if (back != null && !back.contains(owner))
		{
			if (back.single)
				back.clear();
			back.rawAdd(owner);
		}
	}

	public boolean addAll(Collection objects)
	{
		return addAll(size(), objects);
	}

	public boolean addAll(int index, Collection objects)
	{
		int before = size();
		for (Iterator i = new ArrayList(objects).iterator(); i.hasNext(); )
			add(Math.min(index++, size()), i.next());
		return size() != before;
	}

	public Object remove(int index)
	{
		Object object = super.remove(index);
		AssociationList back = inverseOf(object);
		if (back != null)
			back.rawRemove(owner);
		return object;
	}

	public boolean remove(Object object)
	{
		int index = indexOf(object);
		if (index < 0)
			return false;
		remove(index);
		return true;
	}

	public Object set(int index, Object object)
	{
		Object old = remove(index);
		add(index, object);
		return old;
	}

	public void clear()
	{
		while (size() > 0)
			remove(size() - 1);
	}

	protected void removeRange(int from, int to)
	{
		for (int i = to - 1; i >= from; i--)
			remove(i);
	}

	public boolean removeAll(Collection objects)
	{
		boolean changed = false;
		for (Iterator i = new ArrayList(objects).iterator(); i.hasNext(); )
			changed |= remove(i.next());
		return changed;
	}

	public boolean retainAll(Collection objects)
	{
		boolean changed = false;
		for (int i = size() - 1; i >= 0; i--)
			if (!objects.contains(get(i)))
			{
				remove(i);
				changed = true;
			}
		return changed;
	}

	/**
	 * Returns the name of the association, for example "Columns".
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Adds an object without touching the inverse association; used from the inverse side.
	 */
	public void rawAdd(Object object)
	{
		super.add(size(), object);
	}

	/**
	 * Removes an object without touching the inverse association; used from the inverse side
	 * and when an object is deleted.
	 */
	public void rawRemove(Object object)
	{
		int index = indexOf(object);
		if (index >= 0)
			super.remove(index);
	}

	/**
	 * Returns the association of the given object that links it back to the owner, or null.
	 */
	private AssociationList inverseOf(Object object)
	{
		if (owner == null || inverse == null || !(object instanceof CMetadataImpl))
			return null;
		return ((CMetadataImpl) object).getAssociation(inverse);
	}
}
