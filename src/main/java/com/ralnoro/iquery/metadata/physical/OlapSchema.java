package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines the public methods for OlapSchema objects.
 */

public interface OlapSchema extends PhysicalResource
{

   /**
    * Returns a List of all Cube objects contained within the OlapSchema.
    *
    * @return List the list of all Cube objects contained in the OlapSchema.
    */
   public List getCubes()
      throws MetadataException;
      
   /** Returns the list of physical plans that can query this object
    * @return a list of Analytic Server plans
    */
   public List getSoftwareServers()
      throws MetadataException;   
}
