/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: a member read
 * from the cube seed, a measure, or a calculated member of a query.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of the in-memory OLAP server. Its unique name is its parent's unique
 * name (the hierarchy's for a top member) followed by its own name in brackets.
 */
public class OLAPMember extends OLAPEntity implements MemberInterface
{
	/** Member type of a regular member. */
	public static final int REGULAR		= 1;
	/** Member type of the all member. */
	public static final int ALL			= 2;
	/** Member type of a measure. */
	public static final int MEASURE		= 3;
	/** Member type of a calculated member. */
	public static final int FORMULA		= 4;

	int				type;
	OLAPLevel		level;
	OLAPMember		parent;
	List			children = new ArrayList();
	/** For a measure: SUM, MIN, MAX, COUNT or AVG. */
	String			aggregation;
	/** For a measure: the index of its value in a fact row. */
	int				factIndex;
	/** For a calculated member: the parsed formula. */
	Object			formula;

	OLAPMember(OLAPLevel level, OLAPMember parent, String name, String label, int type)
	{
		super(name, ((parent == null) ? level.hierarchy.uniqueName : parent.uniqueName) + ".[" + name + "]", label);
		this.level = level;
		this.parent = parent;
		this.type = type;
	}

	public int getType() throws OLAPException
	{
		return type;
	}

	public LevelInterface getLevel() throws OLAPException
	{
		return level;
	}

	public Filter getFilter() throws OLAPException
	{
		Filter filter = level.getFilter();
		filter.setUniqueMemberName(uniqueName);
		filter.setMemberLabel(label);
		return filter;
	}

	public MemberInterface[] getChildren() throws OLAPException
	{
		return (MemberInterface[])children.toArray(new MemberInterface[children.size()]);
	}

	public int getChildCount() throws OLAPException
	{
		return children.size();
	}

	public MemberInterface getParentMember() throws OLAPException
	{
		return parent;
	}

	/**
	 * Tells whether this member is the other one or one of its descendants.
	 */
	boolean isWithin(OLAPMember ancestor)
	{
		for (OLAPMember member = this; member != null; member = member.parent)
		{
			if (member == ancestor)
				return true;
		}
		return false;
	}

	/**
	 * Adds this member and its descendants, each followed by its own descendants.
	 */
	void addSubtree(List list)
	{
		list.add(this);
		for (int i = 0; i < children.size(); i++)
			((OLAPMember)children.get(i)).addSubtree(list);
	}

	public String toString()
	{
		return uniqueName;
	}
}
