package com.ralnoro.storage.olap;

/**
 * An axis of a query result. Each tuple element covers one or more positions
 * (its span); the dimension and level names are given per position.
 */
public interface AxisInterface
{
	/**
	 * Returns the axis number: 0 columns, 1 rows.
	 */
	public int getAxisNumber() throws OLAPException;

	/**
	 * Returns the dimension name of each position of the axis.
	 */
	public String[] getDimensionNames() throws OLAPException;

	/**
	 * Returns the unique level name of each position of the axis.
	 */
	public String[] getUniqueLevelNames() throws OLAPException;

	/**
	 * Returns the header shown for each position of the axis.
	 */
	public String[] getAxisHeaders() throws OLAPException;

	/**
	 * @param start index of the first tuple returned; negative for all
	 * @param count the most tuples returned; negative for all
	 */
	public TupleInterface[] getTuples(int start, int count) throws OLAPException;
}
