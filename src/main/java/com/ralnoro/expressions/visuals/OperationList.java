package com.ralnoro.expressions.visuals;

import java.util.Vector;

/**
 * A list of {@link Operation} objects in which a null element separates two groups of
 * operations. Subclasses fill it.
 */
public class OperationList extends Vector implements OperationListInterface
{
  /**
   * Vector allows null elements, which serve as group separators.
   */
  public OperationList()
  {
    super();
  }
}
