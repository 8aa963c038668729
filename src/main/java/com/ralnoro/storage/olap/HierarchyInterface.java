package com.ralnoro.storage.olap;

/**
 * A hierarchy of a dimension.
 */
public interface HierarchyInterface extends MetadataEntityInterface
{
	public String getName() throws OLAPException;

	public String getDescription() throws OLAPException;

	/**
	 * The dimension that lists this hierarchy among its getHierarchies.
	 */
	public DimensionInterface getDimension() throws OLAPException;

	/**
	 * Returns the levels from the top (depth 0) down.
	 */
	public LevelInterface[] getLevels() throws OLAPException;

	public int getMemberCount() throws OLAPException;

	/**
	 * Returns the structure of the hierarchy: 0 fully balanced, 1 ragged,
	 * 2 unbalanced (parent-child), 3 network.
	 */
	public int getStructure() throws OLAPException;

	/**
	 * Unlike getTopMember, this member need not be on the top level.
	 */
	public MemberInterface getDefaultMember() throws OLAPException;

	/**
	 * Returns the first member of the top level.
	 */
	public MemberInterface getTopMember() throws OLAPException;
}
