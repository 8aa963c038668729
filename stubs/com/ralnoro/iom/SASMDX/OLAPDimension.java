/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: a dimension
 * read from the cube seed.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Metadata;

/**
 * A dimension of a cube of the in-memory OLAP server, with one hierarchy.
 */
public class OLAPDimension extends OLAPEntity implements DimensionInterface
{
	/** Dimension type of a time dimension. */
	public static final int TIME		= 1;
	/** Dimension type of the measures dimension. */
	public static final int MEASURES	= 2;
	/** Dimension type of any other dimension. */
	public static final int REGULAR		= 3;

	String			description;
	int				type;
	OLAPCube		cube;
	OLAPHierarchy	hierarchy;

	OLAPDimension(OLAPCube cube, String name, String label, String description, int type)
	{
		super(name, "[" + name + "]", label);
		this.cube = cube;
		this.description = description;
		this.type = type;
	}

	public String getDescription() throws OLAPException
	{
		return description;
	}

	public int getType() throws OLAPException
	{
		return type;
	}

	public CubeInterface getCube() throws OLAPException
	{
		return cube;
	}

	public MetadataInterface getMetadata() throws OLAPException
	{
		return new Metadata(cube.server);
	}

	public HierarchyInterface[] getHierarchies() throws OLAPException
	{
		return new HierarchyInterface[] { hierarchy };
	}

	public HierarchyInterface getDefaultHierarchy() throws OLAPException
	{
		return hierarchy;
	}
}
