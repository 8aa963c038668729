package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * Defines the public methods for all SASLibrary objects.
 *
 */

public interface SASLibrary extends Database
{

   /**
    * Get the libref.
    *
    * @return The libref name as a String
    */
   public String getLibref()
      throws MetadataException;

   /**
    * Get the engine name.
    *
    * @return The engine name as a String
    */
    public String getEngine()
       throws MetadataException;

    /** Determine if the library is preassigned.
     *
     * @return true if preassigned, false, otherwise
     */
     public boolean isPreassigned()
        throws MetadataException;

    /**
     * Get the SAS code that is required to make this library.
     *
     * @return The line of SAS code required to make this library
     * @throws MetadataException when library is known to be bogus.
     */
     public String getLibnameStatement()
       throws MetadataException;
       
}
