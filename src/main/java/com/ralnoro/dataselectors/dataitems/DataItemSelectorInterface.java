package com.ralnoro.dataselectors.dataitems;

import com.ralnoro.util.RoleInterface;

import java.util.Map;

/**
 * Selector model for placing the data items of a query in roles (columns,
 * rows).
 */
public interface DataItemSelectorInterface
{
  /**
   * Returns the roles the items can be placed in.
   */
  public RoleInterface[] getRoles();

  /**
   * Returns the data items that can be placed, by ID.
   */
  public Map getDataItemMap();

  /**
   * Returns the query type, "detail" or "group".
   */
  public String getQueryType();

  /**
   * Sets the query type for the selected items. It is the counterpart of getQueryType, which
   * returns "detail" or "group".
   */
  public void setSelectedItemsQueryType(String queryType);

  /**
   * Drops what the selector added to the business model; mode is the step
   * that ends the selector, for instance "CANCEL".
   */
  public void cleanUp(String mode);
}
