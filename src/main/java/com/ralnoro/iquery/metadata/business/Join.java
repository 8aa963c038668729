package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.Cardinality;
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

   /** Sets the data source on the left side of the join. */
   public void setLeftDataSource(DataSourceTable leftDataSource);

   /** Returns the data source on the right side of the join. */
   public DataSourceTable getRightDataSource();

   /** Sets the data source on the right side of the join. */
   public void setRightDataSource(DataSourceTable rightDataSource);

   /** Returns the relationship type of the two data sources. */
   public JoinRelationshipType getRelationshipType();

   /** Sets the relationship type of the two data sources. */
   public void setRelationshipType(JoinRelationshipType relationshipType);

   /** Returns the cost of the join. */
   public int getCost();

   /** Sets the cost of the join. */
   public void setCost(int cost);

   /** Returns the cardinality of the join. */
   public Cardinality getCardinality();

   /** Sets the cardinality of the join. */
   public void setCardinality(Cardinality cardinality);

   /** Returns the join type (inner, left, right, full). */
   public JoinType getType();

   /** Sets the join type. */
   public void setType(JoinType joinType);

   /** Returns the join types a query may use for this join. */
   public JoinTypeList getAllowedTypes();

   /** Sets the join types a query may use for this join. */
   public void setAllowedTypes(JoinTypeList allowedTypes);

   /** Returns the condition that joins the two data sources. */
   public ConditionalExpression getJoinCondition();

   /** Sets the condition that joins the two data sources. */
   public void setJoinCondition(ConditionalExpression joinCondition);
}
