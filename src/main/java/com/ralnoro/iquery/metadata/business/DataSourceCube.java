/*
 * Marker type that combines a business data source with a physical cube.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.physical.Cube;

public interface DataSourceCube extends DataSource, Cube, Cloneable
{}
