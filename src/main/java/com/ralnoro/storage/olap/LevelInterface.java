package com.ralnoro.storage.olap;

/**
 * A level of a hierarchy.
 */
public interface LevelInterface extends MetadataEntityInterface
{
	public String getName() throws OLAPException;

	public String getDescription() throws OLAPException;

	/**
	 * Returns the depth of the level in its hierarchy; the top level is 0.
	 */
	public int getDepth() throws OLAPException;

	/**
	 * Returns the level type; 1 marks the "all" level of a hierarchy
	 * (see OLAPUtil.isAllLevel).
	 */
	public int getType() throws OLAPException;

	/**
	 * Returns a filter naming this level, its hierarchy, dimension and cube.
	 */
	public Filter getFilter() throws OLAPException;

	/**
	 * Only the members of this level. The members below are reached through
	 * MemberInterface.getChildren.
	 */
	public MemberInterface[] getMembers() throws OLAPException;

	public int getMemberCount() throws OLAPException;
}
