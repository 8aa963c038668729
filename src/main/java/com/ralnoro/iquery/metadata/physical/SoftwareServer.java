package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.metadata.remote.LogicalServer;

import java.util.List;

/**
 * Defines public methods for SAS Software Server level plans.
 *
 */

public interface SoftwareServer extends PhysicalResource
{
    /**
     * Used to return a Machine object
     *
     * @return the Machine object associated with this SASServer
     */
     public Machine getMachine()
        throws MetadataException;

    /**
     * Used to return a version of the SASServer
     *
     * @return The version of the SASServer
     */
     public String getVersion()
        throws MetadataException;

    /** 
     * Gets a list of Connections refered by this SASServer
     *
     * @return list of connections
     */
     public List getConnections()
        throws MetadataException;
        
    /**
     * Gets the Logical Server information for this AppServer Plan
     *
     * @return the Logical Server information
     * 
     */
    public LogicalServer getLogicalServer()
       throws MetadataException;
        
}
