/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: a hierarchy
 * read from the cube seed.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.List;

/**
 * A hierarchy of the in-memory OLAP server: its levels from the top down and its member tree.
 * A hierarchy with an all member has an "all" level, [hierarchy].[(All)], at depth 0.
 */
public class OLAPHierarchy extends OLAPEntity implements HierarchyInterface
{
	OLAPDimension	dimension;
	/** The levels, the top one first. */
	List			levels = new ArrayList();
	/** The members of the top level. */
	List			roots = new ArrayList();
	OLAPMember		allMember;

	OLAPHierarchy(OLAPDimension dimension, String name, String uniqueName, String label)
	{
		super(name, uniqueName, label);
		this.dimension = dimension;
	}

	public DimensionInterface getDimension() throws OLAPException
	{
		return dimension;
	}

	public LevelInterface[] getLevels() throws OLAPException
	{
		return (LevelInterface[])levels.toArray(new LevelInterface[levels.size()]);
	}

	public int getMemberCount() throws OLAPException
	{
		return allMembers().size();
	}

	/**
	 * Returns 0 (balanced) when every leaf is on the lowest level, else 1 (ragged).
	 */
	public int getStructure() throws OLAPException
	{
		List members = allMembers();
		for (int i = 0; i < members.size(); i++)
		{
			OLAPMember member = (OLAPMember)members.get(i);
			if (member.children.isEmpty() && member.level.depth != levels.size() - 1)
				return 1;
		}
		return 0;
	}

	/**
	 * Returns the all member, or the first member of the top level if there is none.
	 */
	public MemberInterface getDefaultMember() throws OLAPException
	{
		return (allMember != null) ? allMember : getTopMember();
	}

	public MemberInterface getTopMember() throws OLAPException
	{
		return roots.isEmpty() ? null : (MemberInterface)roots.get(0);
	}

	/**
	 * Returns all members in hierarchy order: each member followed by its descendants.
	 */
	List allMembers()
	{
		List result = new ArrayList();
		for (int i = 0; i < roots.size(); i++)
			((OLAPMember)roots.get(i)).addSubtree(result);
		return result;
	}
}
