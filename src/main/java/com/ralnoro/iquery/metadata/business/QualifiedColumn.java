/*
 * Declares a physical column that also acts as a business-model resource and referencer and can
 * report its data source table.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Column;

public interface QualifiedColumn
		extends Column, BusinessModelResource, BusinessModelResourceReferencer
{
	/**
	 * Return the datasource for this column.
	 */
	DataSourceTable getDataSource() throws MetadataException;
}
