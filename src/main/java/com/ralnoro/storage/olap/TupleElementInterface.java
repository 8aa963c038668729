package com.ralnoro.storage.olap;

/**
 * An element of a tuple: the member shown at one or more positions of an axis.
 */
public interface TupleElementInterface
{
	/**
	 * Returns the unique name of the member.
	 */
	public String getName() throws OLAPException;

	public String getLabel() throws OLAPException;

	/**
	 * Returns the number of axis positions the element covers.
	 */
	public int getSpan() throws OLAPException;

	public TupleInterface getTuple() throws OLAPException;

	/**
	 * Returns the index of the element in its tuple.
	 */
	public int getTupleElementIndex() throws OLAPException;

	/**
	 * Axis reports this for each position where the element starts.
	 */
	public String getUniqueLevelName() throws OLAPException;

	/**
	 * The depth, counted as in LevelInterface.getDepth, where the top level is 0.
	 */
	public int getLevelDepth() throws OLAPException;

	public int getChildCount() throws OLAPException;

	/**
	 * Tells whether the member is shown only as context (for example an ancestor shown
	 * with a drilled-to member) rather than as a result of the query.
	 */
	public boolean isContextual() throws OLAPException;
}
