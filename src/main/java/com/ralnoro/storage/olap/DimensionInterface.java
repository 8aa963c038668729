package com.ralnoro.storage.olap;

/**
 * A dimension of a cube.
 */
public interface DimensionInterface extends MetadataEntityInterface
{
	/**
	 * The plain name, matched by Filter.setDimensionName. The bracketed unique name is matched by
	 * setUniqueDimensionName.
	 */
	public String getName() throws OLAPException;

	public String getDescription() throws OLAPException;

	/**
	 * Returns the dimension type; 2 is the measures dimension.
	 */
	public int getType() throws OLAPException;

	public CubeInterface getCube() throws OLAPException;

	/**
	 * Returns the metadata this dimension was read from.
	 */
	public MetadataInterface getMetadata() throws OLAPException;

	public HierarchyInterface[] getHierarchies() throws OLAPException;

	/**
	 * One of the hierarchies that getHierarchies returns.
	 */
	public HierarchyInterface getDefaultHierarchy() throws OLAPException;
}
