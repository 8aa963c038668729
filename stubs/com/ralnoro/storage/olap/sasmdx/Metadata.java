/*
 * Stand-in for the client of the OLAP (MDX) server's cube metadata, a product not available
 * here. It walks the cubes of the in-memory OLAP server (com.ralnoro.iom.SASMDX.MDXServer).
 */
package com.ralnoro.storage.olap.sasmdx;

import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.MDXServer;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cube metadata of one OLAP server. Names set in a filter are matched ignoring case. A
 * hierarchy is also found by its dimension's unique name followed by its own name in brackets
 * ("[Time].[Time]"), and a hierarchy or member by its plain name ("Time", "All Time").
 */
public class Metadata implements MetadataInterface
{
	private IMDXServer server;

	/**
	 * @param server the server the metadata is read from
	 */
	public Metadata(IMDXServer server) throws OLAPException
	{
		if (server == null)
			throw new OLAPException("No OLAP server was given");
		this.server = server;
	}

	/**
	 * Connects to the OLAP server at a host and port. The stand-in accepts any user.
	 *
	 * @param host host of the server
	 * @param port port of the server
	 * @param user user ID to log on with
	 * @param password password of the user
	 */
	public Metadata(String host, int port, String user, String password) throws OLAPException
	{
		this(MDXServer.find(host, port));
	}

	public CubeInterface[] getCubes(Filter filter) throws OLAPException
	{
		List result = new ArrayList();
		CubeInterface[] cubes = server.getCubes();
		for (int i = 0; i < cubes.length; i++)
		{
			if (matches(filter.getCubeName(), cubes[i].getName()))
				result.add(cubes[i]);
		}
		return (CubeInterface[])result.toArray(new CubeInterface[result.size()]);
	}

	public DimensionInterface[] getDimensions(Filter filter) throws OLAPException
	{
		List result = new ArrayList();
		CubeInterface[] cubes = getCubes(filter);
		for (int i = 0; i < cubes.length; i++)
		{
			DimensionInterface[] dimensions = cubes[i].getDimensions();
			for (int j = 0; j < dimensions.length; j++)
			{
				if (matches(filter.getDimensionName(), dimensions[j].getName())
					&& matches(filter.getUniqueDimensionName(), dimensions[j].getUniqueName()))
					result.add(dimensions[j]);
			}
		}
		return (DimensionInterface[])result.toArray(new DimensionInterface[result.size()]);
	}

	public HierarchyInterface[] getHierarchies(Filter filter) throws OLAPException
	{
		List result = new ArrayList();
		DimensionInterface[] dimensions = getDimensions(filter);
		for (int i = 0; i < dimensions.length; i++)
		{
			HierarchyInterface[] hierarchies = dimensions[i].getHierarchies();
			for (int j = 0; j < hierarchies.length; j++)
			{
				String name = hierarchies[j].getName();
				if (matches(filter.getUniqueHierarchyName(), name, hierarchies[j].getUniqueName())
					|| matches(filter.getUniqueHierarchyName(), dimensions[i].getUniqueName() + ".[" + name + "]"))
					result.add(hierarchies[j]);
			}
		}
		return (HierarchyInterface[])result.toArray(new HierarchyInterface[result.size()]);
	}

	public LevelInterface[] getLevels(Filter filter) throws OLAPException
	{
		List result = new ArrayList();
		HierarchyInterface[] hierarchies = getHierarchies(filter);
		for (int i = 0; i < hierarchies.length; i++)
		{
			LevelInterface[] levels = hierarchies[i].getLevels();
			for (int j = 0; j < levels.length; j++)
			{
				if (matches(filter.getUniqueLevelName(), levels[j].getUniqueName()))
					result.add(levels[j]);
			}
		}
		return (LevelInterface[])result.toArray(new LevelInterface[result.size()]);
	}

	/**
	 * Returns, for each member that matches the filter, the members its tree operator asks
	 * for: the ancestors (top first), the member itself and its siblings in order, then its
	 * children; each member once.
	 */
	public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException
	{
		int operator = filter.getTreeOperator();
		List result = new ArrayList();
		LevelInterface[] levels = getLevels(filter);
		for (int i = 0; i < levels.length; i++)
		{
			MemberInterface[] members = levels[i].getMembers();
			for (int j = 0; j < members.length; j++)
			{
				MemberInterface member = members[j];
				if (!matches(filter.getUniqueMemberName(), member.getName(), member.getUniqueName()))
					continue;
				List ancestors = new ArrayList();
				for (MemberInterface parent = member.getParentMember(); parent != null; parent = parent.getParentMember())
					ancestors.add(0, parent);
				if ((operator & Filter.ANCESTORS_TREE_OPERATOR) != 0)
					addNew(result, ancestors);
				if ((operator & Filter.SIBLINGS_TREE_OPERATOR) != 0)
				{
					MemberInterface parent = member.getParentMember();
					List siblings = new ArrayList(Arrays.asList((parent == null) ? levels[i].getMembers() : parent.getChildren()));
					if ((operator & Filter.SELF_TREE_OPERATOR) == 0)
						siblings.remove(member);
					addNew(result, siblings);
				}
				else if ((operator & Filter.SELF_TREE_OPERATOR) != 0)
					addNew(result, Arrays.asList(new Object[] { member }));
				if ((operator & Filter.CHILDREN_TREE_OPERATOR) != 0)
					addNew(result, Arrays.asList(member.getChildren()));
			}
		}
		if (start < 0)
			start = 0;
		int end = (count < 0) ? result.size() : Math.min(result.size(), start + count);
		List window = (start >= end) ? new ArrayList() : result.subList(start, end);
		return (MemberInterface[])window.toArray(new MemberInterface[window.size()]);
	}

	private static void addNew(List result, List members)
	{
		for (int i = 0; i < members.size(); i++)
		{
			if (!result.contains(members.get(i)))
				result.add(members.get(i));
		}
	}

	/**
	 * Tells whether a name matches what a filter asks for; an unset name matches everything.
	 */
	private static boolean matches(String wanted, String name)
	{
		return wanted == null || wanted.length() == 0 || wanted.equalsIgnoreCase(name);
	}

	/**
	 * Tells whether a name matches the unique name of an entity, or, when it has no brackets,
	 * the entity's own name (the repository holds hierarchies and all members by plain name).
	 */
	private static boolean matches(String wanted, String name, String uniqueName)
	{
		return matches(wanted, uniqueName) || (wanted.indexOf('[') < 0 && wanted.equalsIgnoreCase(name));
	}
}
