package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

/**
 * The axes and cells of a query result held in memory. The cells are in row-major
 * order: the column axis (axis 0) varies fastest, then the row axis. The slicer axis
 * (number -1) does not add cells.
 */
public class ResultSet
{
	private ResultSetMetadataInterface	resultSetMetadata = new ResultSetMetadata(null);
	/**
	 * Before any axes are set there is one cell, since the product over no axes is 1.
	 */
	private Object[]					cells = new Object[1];

	public ResultSet()
	{
	}

	public ResultSetMetadataInterface getResultSetMetadata()
	{
		return resultSetMetadata;
	}

	/**
	 * Sets the axes; the cells are cleared to the number the axes make.
	 */
	public void setResultSetMetadata(ResultSetMetadataInterface resultSetMetadata) throws OLAPException
	{
		this.resultSetMetadata = resultSetMetadata;
		AxisInterface[] axes = resultSetMetadata.getAxes(0, -1);
		// Each non-slicer axis multiplies the count by its tuples. For example, 3 column tuples
		// and 4 row tuples make 12 cells; the slicer (-1) adds none.
		long count = 1;
		for (int i = 0; i < axes.length; i++)
		{
			if (axes[i].getAxisNumber() >= 0)
				count *= axes[i].getTuples(0, -1).length;
		}
		// The old cells are dropped, even when the count is unchanged.
		cells = new Object[(int)count];
	}

	public int getCellCount()
	{
		return cells.length;
	}

	/**
	 * Returns the cells from start to end, both included; a negative end stands for the last cell.
	 */
	public Object[] getCells(int start, int end) throws OLAPException
	{
		end = checkRange(start, end);
		Object[] result = new Object[end - start + 1];
		System.arraycopy(cells, start, result, 0, result.length);
		return result;
	}

	/**
	 * Sets the cells from start on to the values given; a negative end stands for as many
	 * cells as there are values, otherwise the cells from start to end (both included) are set.
	 */
	public void setCells(int start, int end, Object[] values) throws OLAPException
	{
		// Here a negative end means one cell per value. This differs from getCells, where it means
		// the last cell.
		if (end < 0)
			end = start + values.length - 1;
		end = checkRange(start, end);
		// Extra values are allowed; only end - start + 1 of them are copied.
		if (end - start + 1 > values.length)
			throw new OLAPException("Too few values for cells " + start + " to " + end);
		System.arraycopy(values, 0, cells, start, end - start + 1);
	}

	private int checkRange(int start, int end) throws OLAPException
	{
		if (end < 0)
			end = cells.length - 1;
		// start > end passes only when there are no cells. In that case start 0 with a negative
		// end gives end -1 and an empty range.
		if (start < 0 || end >= cells.length || (start > end && cells.length > 0))
			throw new OLAPException("Cells " + start + " to " + end + " are out of range; the result has "
				+ cells.length + " cells");
		return end;
	}
}
