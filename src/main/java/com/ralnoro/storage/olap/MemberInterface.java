package com.ralnoro.storage.olap;

/**
 * A member of a level.
 */
public interface MemberInterface extends MetadataEntityInterface
{
	public String getName() throws OLAPException;

	public String getDescription() throws OLAPException;

	public int getType() throws OLAPException;

	public LevelInterface getLevel() throws OLAPException;

	/**
	 * Returns a filter naming this member, its level, hierarchy, dimension and cube,
	 * with the member's label.
	 */
	public Filter getFilter() throws OLAPException;

	/**
	 * The members one level down. MemberLevelComparator sorts a parent before them by level depth.
	 */
	public MemberInterface[] getChildren() throws OLAPException;

	/**
	 * The number of members getChildren returns.
	 */
	public int getChildCount() throws OLAPException;

	/**
	 * Returns the parent member, or null for a member of the top level.
	 */
	public MemberInterface getParentMember() throws OLAPException;
}
