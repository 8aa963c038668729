package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * Defines the public methods for all Measure objects
 *
 */
public interface Measure extends OlapItem, PhysicalResource
{
   /**
    * Returns the name of the measure.
    * @return The measure name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getMeasureName()
      throws MetadataException;

   /**
    * Returns the unique name of the measure.
    * @return The measure unique name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getMeasureUniqueName()
      throws MetadataException;
}
