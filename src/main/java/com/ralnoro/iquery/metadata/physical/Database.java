package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines public methods for all database type objects.
 */
public interface Database extends PhysicalResource
{
   /** Get plans for software Servers that talk to this database.
    *
    * @return A list of Software Servers
    */
    public List getSoftwareServers() 
       throws MetadataException;

    /** Get the tables defined in this database.
     *
     * @return A list of Tables
     */
    public List getTables() 
       throws MetadataException;
}
