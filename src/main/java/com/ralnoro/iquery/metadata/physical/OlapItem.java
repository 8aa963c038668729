package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

/**
 * Defines the public methods shared by all OLAP items: dimensions,
 * hierarchies, levels, measures and members.
 *
 */
public interface OlapItem extends ExpressionInterface
{
   /**
    * Returns the name of the cube the item belongs to.
    * @return The cube name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getCubeName()
      throws MetadataException;

   /**
    * Returns the name of the dimension the item belongs to.
    * @return The dimension name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getDimensionName()
      throws MetadataException;

   /**
    * Returns the dimension the item belongs to.
    * @return The owning dimension
    * @throws MetadataException If the method failed
    */
   public Dimension getOwningDimension()
      throws MetadataException;

   /**
    * Returns the unique name of the item.
    * @return The unique name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getUniqueName()
      throws MetadataException;

   /**
    * Returns the unique name of the item's hierarchy All member.
    * @return The unique name of the All member
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getUniqueNameWithHierarchyAllMember()
      throws MetadataException;

   /**
    * Tells whether the item belongs to the measure dimension.
    * @return true for measures
    * @throws MetadataException If the method failed
    */
   public boolean isInMeasureDimension()
      throws MetadataException;
}
