package com.ralnoro.storage.olap;

/**
 * A tuple of an axis: one row (or column) header, made of tuple elements.
 */
public interface TupleInterface
{
	/**
	 * For a Tuple added to an embedded Axis, this is the axis that added it.
	 */
	public AxisInterface getAxis() throws OLAPException;

	/**
	 * @param start index of the first element returned
	 * @param count the most elements returned; negative for all
	 */
	public TupleElementInterface[] getElements(int start, int count) throws OLAPException;
}
