package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.List;

public interface FilterItem extends BusinessItem
{
  /**
   * The event name string also serves as its message text.
   */
  public final static String  EVENT_FILTER_EXPRESSION_CHANGED    = "The filters's expression changed.";

  public ExpressionInterface getExpression();
  public void                setExpression(ExpressionInterface expr) throws MetadataException;

  /**
   * get the filter prompts for this filter item.
   */
  public List getPrompts(int businessModelHints);
 
  /** get the data items that this expression references. */
  public List getDataItems(int businessModelHints);
}
