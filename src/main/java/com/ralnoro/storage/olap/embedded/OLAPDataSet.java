package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;

import java.text.NumberFormat;

/**
 * A query result held in memory rather than read from an OLAP server: the axes
 * and cells of a ResultSet, in row-major order. It has no cube, connection or
 * server metadata, and runs no queries. Cell ranges include both ends; a negative
 * end stands for the last cell.
 */
public class OLAPDataSet extends BaseOLAPDataSet
{
	private ResultSet			resultSet;
	private String[]			formattedCells;
	private boolean				readOnly;

	/**
	 * @param resultSet the axes and cells of the data set
	 */
	public OLAPDataSet(ResultSet resultSet) throws OLAPException
	{
		if (resultSet == null)
			throw new OLAPException("A data set needs a result set");
		this.resultSet = resultSet;
	}

	/**
	 * Returns null: the data set reads no cube.
	 */
	public String getCubeName() throws OLAPException
	{
		return null;
	}

	public void executeQuery() throws OLAPException
	{
		throw new OLAPException("A data set held in memory cannot run queries");
	}

	public boolean isReadOnly() throws OLAPException
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) throws OLAPException
	{
		this.readOnly = readOnly;
	}

	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException
	{
		return resultSet.getResultSetMetadata();
	}

	public Object[] getCells(long startCell, long endCell) throws OLAPException
	{
		// The range is narrowed to int because ResultSet addresses cells by int. A negative end
		// stays negative and still stands for the last cell.
		return resultSet.getCells((int)startCell, (int)endCell);
	}

	/**
	 * Returns the formatted cells that were set, or else the cells formatted for the
	 * locale: numbers with the locale's number format, null as an empty string.
	 */
	public String[] getFormattedCells(long startCell, long endCell) throws OLAPException
	{
		Object[] cells = getCells(startCell, endCell);
		String[] result = new String[cells.length];
		// The format is made once per call and reused for every numeric cell in the range.
		NumberFormat format = NumberFormat.getNumberInstance(getLocale());
		for (int i = 0; i < cells.length; i++)
		{
			// A formatted text that was set wins over formatting the value. formattedCells is
			// indexed by absolute cell number, so the position is offset by startCell.
			String set = (formattedCells == null) ? null : formattedCells[(int)startCell + i];
			if (set != null)
				result[i] = set;
			else if (cells[i] instanceof Number)
				result[i] = format.format(cells[i]);
			else
				result[i] = (cells[i] == null) ? "" : cells[i].toString();
		}
		return result;
	}

	public void setCells(long startCell, long endCell, Object[] cellValues) throws OLAPException
	{
		checkWritable();
		// ResultSet checks the range and throws before any formatted text is cleared, so a
		// rejected write leaves the texts as they were.
		resultSet.setCells((int)startCell, (int)endCell, cellValues);
		// Cells set anew show their own formatting again.
		int end = (endCell < 0) ? (int)startCell + cellValues.length - 1 : (int)endCell;
		for (int i = (int)startCell; formattedCells != null && i <= end; i++)
			formattedCells[i] = null;
	}

	public void setFormattedCells(long startCell, long endCell, String[] cellValues) throws OLAPException
	{
		checkWritable();
		int count = resultSet.getCellCount();
		int end = (endCell < 0) ? (int)startCell + cellValues.length - 1 : (int)endCell;
		// For example, 10 cells, start 8 and a negative end with 3 values give end 10, which is
		// rejected.
		if (startCell < 0 || end >= count || end - startCell + 1 > cellValues.length)
			throw new OLAPException("Cells " + startCell + " to " + end + " are out of range; the result has "
				+ count + " cells");
		// There is one text per cell. The array is made anew, dropping all earlier texts, when the
		// cell count no longer matches.
		if (formattedCells == null || formattedCells.length != count)
			formattedCells = new String[count];
		System.arraycopy(cellValues, 0, formattedCells, (int)startCell, end - (int)startCell + 1);
	}

	public long getCellCount() throws OLAPException
	{
		return resultSet.getCellCount();
	}

	/**
	 * Nothing to release for a data set held in memory.
	 */
	public void close() throws OLAPException
	{
	}

	/**
	 * Returns null: a data set held in memory has no server metadata.
	 */
	public MetadataInterface getDatabaseMetadata() throws OLAPException
	{
		return null;
	}

	/**
	 * Only the setters check this flag; reads are allowed even on a read-only data set.
	 */
	private void checkWritable() throws OLAPException
	{
		if (readOnly)
			throw new OLAPException("The data set is read-only");
	}
}
