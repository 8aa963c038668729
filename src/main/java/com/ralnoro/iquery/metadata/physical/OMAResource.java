package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.metadata.remote.CMetadata;

/**
 * An interface for obtaining the underlying OMA object of a spud physical metadata
 * resource.
 * 
 */
public interface OMAResource extends PhysicalResource
{
   /**
    * Obtains the OMA object Java peer of this spud physical metadata resource.
    * 
    * @return the OMA object.
    */
   public CMetadata getOMAObject();

}
