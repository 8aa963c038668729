/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: a cube read
 * from the cube seed, with its fact rows.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cube of the in-memory OLAP server. Each fact row names one member of every
 * dimension but Measures, and holds one value per measure (null for none).
 */
public class OLAPCube implements CubeInterface
{
	String				name;
	String				label;
	boolean				drillThroughEnabled;
	MDXServer			server;
	/** The dimensions; the last one is Measures. */
	List				dimensions = new ArrayList();
	/** The fact rows: each an Object[] of OLAPMember per regular dimension, then Double per measure. */
	List				facts = new ArrayList();
	/** Dimensions, hierarchies, levels and members by lower-case unique name. */
	private Map			names = new HashMap();

	OLAPCube(MDXServer server, String name, String label, boolean drillThroughEnabled)
	{
		this.server = server;
		this.name = name;
		this.label = label;
		this.drillThroughEnabled = drillThroughEnabled;
	}

	public String getName() throws OLAPException
	{
		return name;
	}

	public String getLabel() throws OLAPException
	{
		return label;
	}

	public DimensionInterface[] getDimensions() throws OLAPException
	{
		return (DimensionInterface[])dimensions.toArray(new DimensionInterface[dimensions.size()]);
	}

	public boolean isDrillThroughEnabled() throws OLAPException
	{
		return drillThroughEnabled;
	}

	/**
	 * Registers an entity of the cube under its unique name.
	 */
	void index(String uniqueName, Object entity) throws OLAPException
	{
		if (names.put(uniqueName.toLowerCase(), entity) != null)
			throw new OLAPException("Cube " + name + " has two entities named " + uniqueName);
	}

	/**
	 * Returns the dimension, hierarchy, level or member with a unique name (any case), or null.
	 */
	Object find(String uniqueName)
	{
		return names.get(uniqueName.toLowerCase());
	}

	OLAPDimension getMeasuresDimension()
	{
		return (OLAPDimension)dimensions.get(dimensions.size() - 1);
	}
}
