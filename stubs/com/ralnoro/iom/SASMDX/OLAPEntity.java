/*
 * Part of the stand-in for the OLAP (MDX) server, a product not available here: what the
 * dimensions, hierarchies, levels and members of a cube have in common.
 */
package com.ralnoro.iom.SASMDX;

import com.ralnoro.storage.olap.OLAPException;

/**
 * A named entity of a cube of the in-memory OLAP server. Its description is its label.
 */
abstract class OLAPEntity
{
	String			name;
	String			uniqueName;
	String			label;

	OLAPEntity(String name, String uniqueName, String label)
	{
		this.name = name;
		this.uniqueName = uniqueName;
		this.label = label;
	}

	public String getName() throws OLAPException
	{
		return name;
	}

	public String getUniqueName() throws OLAPException
	{
		return uniqueName;
	}

	public String getLabel() throws OLAPException
	{
		return label;
	}

	public String getDescription() throws OLAPException
	{
		return label;
	}
}
