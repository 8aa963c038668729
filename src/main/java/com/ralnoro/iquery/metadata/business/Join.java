package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ConditionalExpression;

/**
 * A business rule joining two table data sources of a business model
 * on a join condition.
 *
 */
public interface Join extends BusinessRule
{
   /** Returns the data source on the left side of the join. */
   public DataSourceTable getLeftDataSource();

   /** Returns the data source on the right side of the join. */
   public DataSourceTable getRightDataSource();

   /** Returns the join type (inner, left, right, full). */
   public JoinType getType();

   /** Returns the condition that joins the two data sources. */
   public ConditionalExpression getJoinCondition();
}
