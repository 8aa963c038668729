package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines the public methods for table objects.
 * 
 */

public interface Table extends PhysicalResource
{

   /** Get the database that owns this table.
    * @return the parent database
    */
   public Database getOwningDatabase()
      throws MetadataException;

   /**
    * Returns a List of all Column objects contained within the table.
    *
    * @return List the list of all Column objects contained in the table.
    * @throws MetadataException upon any failure during processing
    */
   public List getColumns()
      throws MetadataException;

   /**
    * Get the name of the table in iQ terms.
    *
    * @return the name of the table
    */
   public String getSasName()
      throws MetadataException;

   /**
    * Get the name of the table in dbms terms.
    * This may differ from the SAS name of the table if name encoding is
    * occuring.
    *
    * @return the name of the table
    */
   public String getDbmsName()
      throws MetadataException;
         
}
