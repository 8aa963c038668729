package com.ralnoro.expressions.visuals;

/**
 * The distinct values of a data source node: their data type and length.
 */
public interface DistinctValuesInterface
{
  /** Returns the data type of the values. */
  public int getDataType();

  /** Returns the length of the values, or 0 when it is not known. */
  public int getLength();
}
