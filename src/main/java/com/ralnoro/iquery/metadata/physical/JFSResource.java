package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * Defines physical resources that wrap an object of the information
 * service.
 *
 */
public interface JFSResource extends PhysicalResource
{
   /**
    * Returns the wrapped information service object.
    * @return The metadata object
    */
   public MetadataInterface getMetadataInterface();

   /**
    * Returns the type of the wrapped object.
    * @return The type name
    */
   public String getType();
}
