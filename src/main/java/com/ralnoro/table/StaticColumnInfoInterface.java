package com.ralnoro.table;

/**
 * This interface supports the discovery of additional columnInfo associated with the columns in a static table. 
 * Column Infos allow the table to specify additional information about the columns
 * such as catalogs, schemas, tableNames or displayGroups. This information is needed to
 * discover how to link across columns in the table to some other data.
 */
public interface StaticColumnInfoInterface
{
	/**
     * Returns the set of column information names associated with the table. This list is independent of the
     * number of columns in the table
	 * @return the array of column information names supported by the table.
	 */
	public String[] getColumnInfoNames() throws TableException;

	/**
     * Returns the column information for a specified column. This information is specified by name. 
     * Columns without attached information return null. 
	 * @return the column information for a column specifed by name. 
	 */
	public Object getColumnInfo(int column, String colinfoName) throws TableException;
}
