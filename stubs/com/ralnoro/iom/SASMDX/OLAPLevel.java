/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: a level read
 * from the cube seed.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.List;

/**
 * A level of a hierarchy of the in-memory OLAP server.
 */
public class OLAPLevel extends OLAPEntity implements LevelInterface
{
	/** Level type of a regular level. */
	public static final int REGULAR	= 0;
	/** Level type of the "all" level. */
	public static final int ALL		= 1;

	int				depth;
	int				type;
	OLAPHierarchy	hierarchy;
	/** The members of the level in hierarchy order. */
	List			members = new ArrayList();

	OLAPLevel(OLAPHierarchy hierarchy, String name, int depth, int type)
	{
		super(name, hierarchy.uniqueName + ".[" + name + "]", name);
		this.hierarchy = hierarchy;
		this.depth = depth;
		this.type = type;
	}

	public int getDepth() throws OLAPException
	{
		return depth;
	}

	public int getType() throws OLAPException
	{
		return type;
	}

	public Filter getFilter() throws OLAPException
	{
		OLAPDimension dimension = hierarchy.dimension;
		Filter filter = new Filter();
		filter.setCubeName(dimension.cube.name);
		filter.setDimensionName(dimension.name);
		filter.setUniqueDimensionName(dimension.getUniqueName());
		filter.setUniqueHierarchyName(hierarchy.uniqueName);
		filter.setUniqueLevelName(uniqueName);
		return filter;
	}

	public MemberInterface[] getMembers() throws OLAPException
	{
		return (MemberInterface[])members.toArray(new MemberInterface[members.size()]);
	}

	public int getMemberCount() throws OLAPException
	{
		return members.size();
	}
}
