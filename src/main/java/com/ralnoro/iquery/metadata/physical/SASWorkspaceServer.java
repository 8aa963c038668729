package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines public methods for SAS workspace server objects.
 *
 */

public interface SASWorkspaceServer extends SoftwareServer
{
   /**
    * Returns a list of SASLibrary objects defined in this 
    * Workspace Server
    *
    * @return List of SASLibrary objects
    */
   public List getSasLibraries()
      throws MetadataException;

}
