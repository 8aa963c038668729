package com.ralnoro.expressions.visuals;

/**
 * Source of the raw data values of a data source node. No node offers one yet.
 */
public interface DataValuesInterface
{
}
