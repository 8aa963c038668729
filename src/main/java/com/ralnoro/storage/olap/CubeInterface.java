package com.ralnoro.storage.olap;

/**
 * A cube of an OLAP server.
 */
public interface CubeInterface
{
	public String getName() throws OLAPException;

	/**
	 * The caption shown for the cube. getName is the name a Filter or data set uses for the cube.
	 */
	public String getLabel() throws OLAPException;

	/**
	 * Returns the dimensions of the cube, the measures dimension included.
	 */
	public DimensionInterface[] getDimensions() throws OLAPException;

	/**
	 * Tells whether the server lets the detail rows behind a cell of the cube be read.
	 */
	public boolean isDrillThroughEnabled() throws OLAPException;
}
