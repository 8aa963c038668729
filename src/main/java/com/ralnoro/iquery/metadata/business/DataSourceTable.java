package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Database;
import com.ralnoro.iquery.metadata.physical.Table;

/**
 * A data source backed by a physical table.
 */
public interface DataSourceTable extends DataSource, Table, Cloneable
{
	/**
	 * Returns the database that will be used to access this table.
	 * If the table is relative to the BusinessModel, then the SchemaAxisBinding
	 * will be taken into account when returning the accessing database from
	 * the Database property. Otherwise the database of the Table property is returned.
	 * 
	 * @return the database that will be used to access this table.
	 */
	Database getAccessingDatabase() throws MetadataException;
}
