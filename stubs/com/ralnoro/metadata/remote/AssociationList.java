/*
 * Stand-in for the association list of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The objects one repository object is linked to through one named association. The list an
 * object hands out is the association itself: adding, removing or clearing changes the links.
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
}
