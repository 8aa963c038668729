package com.ralnoro.expressions.visuals;

import java.util.List;

/**
 * The distinct values of a data source node, read in sets, and the text an expression editor
 * inserts for one of them.
 */
public interface DistinctValuesInterface
{
  /** Returns true when the node can list distinct values. */
  public boolean supportsDistinctValues();

  /** Returns the data type of the values. */
  public int getDataType();

  /** Returns the length of the values, or 0 when it is not known. */
  public int getLength();

  /** Returns true when a value may be missing. */
  public boolean isNullable();

  /** Returns the first set of at most <code>count</code> values. */
  public List getDistinctValueSet(int count);

  /** Returns true when another set of values can be read. */
  public boolean isThereAnotherDistinctValue();

  /** Returns the next set of at most <code>count</code> values. */
  public List getNextDistinctValueSet(int count);

  /** Returns all the values read. */
  public List getDistinctValues();

  /** Returns the text an expression gets for the value. */
  public String getInsertValue(Object value);
}
