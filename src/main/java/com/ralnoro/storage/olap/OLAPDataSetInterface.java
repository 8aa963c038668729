package com.ralnoro.storage.olap;

import java.util.Locale;

/**
 * The result of an MDX query on an OLAP server: the axes with their tuples, and the
 * cells in row-major order (the column axis varies fastest).
 */
public interface OLAPDataSetInterface
{
	/**
	 * Returns the name of the cube the query reads.
	 */
	public String getCubeName() throws OLAPException;

	/**
	 * Stored and returned as given; BaseOLAPDataSet starts it at 0.
	 */
	public int getContextType() throws OLAPException;

	public void setContextType(int contextType) throws OLAPException;

	/**
	 * Returns the server connection the queries run on.
	 */
	public Object getConnection() throws OLAPException;

	public void setConnection(Object connection) throws OLAPException;

	/**
	 * Runs the query statement that is set.
	 */
	public void executeQuery() throws OLAPException;

	/**
	 * Sets the query statement and runs it.
	 */
	public void executeQuery(String queryStatement) throws OLAPException;

	public String getQueryStatement() throws OLAPException;

	/**
	 * Setting the statement does not run it. executeQuery() runs it, or executeQuery(String) sets
	 * and runs it in one step.
	 */
	public void setQueryStatement(String queryStatement) throws OLAPException;

	public Locale getLocale() throws OLAPException;

	public void setLocale(Locale locale) throws OLAPException;

	public boolean isReadOnly() throws OLAPException;

	public void setReadOnly(boolean readOnly) throws OLAPException;

	/**
	 * Returns the axes of the result.
	 */
	public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;

	/**
	 * Returns the cell values from startCell to endCell.
	 */
	public Object[] getCells(long startCell, long endCell) throws OLAPException;

	/**
	 * Returns the formatted cell values from startCell to endCell.
	 */
	public String[] getFormattedCells(long startCell, long endCell) throws OLAPException;

	/**
	 * cellValues holds one value per cell from startCell, in the same row-major order as getCells.
	 */
	public void setCells(long startCell, long endCell, Object[] cellValues) throws OLAPException;

	public void setFormattedCells(long startCell, long endCell, String[] cellValues) throws OLAPException;

	/**
	 * The cells are the column tuples times the row tuples. With 3 columns and 4 rows there are 12
	 * cells. The cell for row r and column c is r * 3 + c, so row 1, column 2 is cell 5.
	 */
	public long getCellCount() throws OLAPException;

	public void close() throws OLAPException;

	/**
	 * The settings are handed through unchanged by the adapters of this package.
	 */
	public PerformanceTuning getPerformanceTuning() throws OLAPException;

	public void setPerformanceTuning(PerformanceTuning performanceTuning) throws OLAPException;

	/**
	 * Returns the metadata of the server the data set reads, or null if there is none.
	 */
	public MetadataInterface getDatabaseMetadata() throws OLAPException;
}
