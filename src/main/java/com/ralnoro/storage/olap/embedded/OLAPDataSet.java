package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * A query result held in memory rather than read from an OLAP server. Only the
 * type is declared so far; its axes, tuples and cells are still to be written.
 */
public abstract class OLAPDataSet implements OLAPDataSetInterface
{
}
