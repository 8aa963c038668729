package com.ralnoro.storage.olap;

/**
 * The cube metadata of an OLAP server. Each method returns the entities that match
 * the set names of the filter; a name that is not set matches everything.
 */
public interface MetadataInterface
{
	public CubeInterface[] getCubes(Filter filter) throws OLAPException;

	/**
	 * To list the dimensions of one cube, set only the cube name on the filter; the names left
	 * unset match everything.
	 */
	public DimensionInterface[] getDimensions(Filter filter) throws OLAPException;

	public HierarchyInterface[] getHierarchies(Filter filter) throws OLAPException;

	/**
	 * A level filter from LevelInterface.getFilter names a single level.
	 */
	public LevelInterface[] getLevels(Filter filter) throws OLAPException;

	/**
	 * Returns the members that match the filter, together with the members its tree
	 * operator asks for.
	 *
	 * @param filter the member looked for and the tree operator
	 * @param start index of the first member returned
	 * @param count the most members returned; a negative count returns all
	 */
	public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException;
}
