package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines public methods for SAS Olap Server objects.
 *
 */

public interface SASOlapServer extends SoftwareServer
{
   /**
    * Returns a list of all the Olap Schemas defined in the SASOlapServer.
    *
    * @return The list of all of the Olap Schemas defined for this server.
    */
   public List getOlapSchemas()
      throws MetadataException;
}
