package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines the public methods for all Level objects
 *
 */
public interface Level extends OlapItem, PhysicalResource
{
   /**
    * Returns the name of the level.
    * @return The level name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getLevelName()
      throws MetadataException;

   /**
    * Returns the unique name of the level.
    * @return The level unique name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getLevelUniqueName()
      throws MetadataException;

   /**
    * Returns the members of the level.
    * @return The list of Member objects
    * @throws MetadataException If the method failed
    */
   public List getMembers()
      throws MetadataException;
}
