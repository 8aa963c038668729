package com.ralnoro.storage.olap;

/**
 * The axes of a query result. Axis 0 is the column axis, 1 the row axis.
 * A negative count (or start) asks for all entries.
 */
public interface ResultSetMetadataInterface
{
	/**
	 * @param start index of the first axis returned
	 * @param count the most axes returned; negative for all
	 */
	public AxisInterface[] getAxes(int start, int count) throws OLAPException;

	/**
	 * Returns tuples of one axis.
	 *
	 * @param axis the axis index
	 * @param start index of the first tuple returned
	 * @param count the most tuples returned; negative for all
	 */
	public TupleInterface[] getTuples(int axis, int start, int count) throws OLAPException;

	/**
	 * Returns elements of one tuple.
	 *
	 * @param axis the axis index
	 * @param tuple the tuple index on that axis
	 * @param start index of the first element returned
	 * @param count the most elements returned; negative for all
	 */
	public TupleElementInterface[] getElements(Integer axis, Integer tuple, Integer start, int count)
		throws OLAPException;
}
