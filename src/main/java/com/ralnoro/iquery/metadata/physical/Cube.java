package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines the public methods for all cube instances.
 *
 */

public interface Cube extends PhysicalResource
{

   /**
    * Get the name for the cube.
    *
    * @exception MetadataException 
    * @return the cube's name .
    */
   public String getCubeName()
      throws MetadataException;
   
   /**
    * Returns the dimensions contained in the cube.
    * 
    * @return List the dimensions contained in the cube.
    */
   public List getDimensions()
      throws MetadataException;

   /**
    * Gets a reference to the OlapSchema that is the owner
    * of the cube
    * 
    * @return the owning OlapSchema
    */
   public OlapSchema getOwningOlapSchema()
      throws MetadataException;

   /**
    * Returns the measures contained in the cube.
    * 
    * @return List the measures contained in the cube
    */
   public List getMeasures()
      throws MetadataException;
      
}
