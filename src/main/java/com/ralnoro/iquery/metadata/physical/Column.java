package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

/**
 * Defines the public methods for all Metadata Columns objects.
 */
public interface Column extends PhysicalResource, ExpressionInterface
{
   //-----------------------------------------------------
   //  Static Fields
   
   /** constant indicating that the column has the type Numeric*/
   public static final String SASTYPE_NUMERIC = "N";
   /** constant indicating that the column has the type Character*/
   public static final String SASTYPE_CHARACTER = "C";
   
   //----------------------------------------------------
   // public methods
   
   /** Get the Table that owns this column.
    * @return the parent Table 
    */
   public Table getOwningTable() 
      throws MetadataException;

   /**
    * Get the name of the column in the database.
    *
    * @return the name of the column in the database
    * @throws MetadataException when field is unknown
    */
   public String getDbmsName() 
      throws MetadataException;
   
   /**
    * Get the length of the column in the database.
    *
    * @return the length of the column in the database
    * @throws MetadataException when field is unknown
    */
   public int getDbmsLength()
      throws MetadataException;
   

   /**
    * Get the name of the column at the iQ level.
    *
    * @return the name of the column at the iQ level
    * @throws MetadataException when field is unknown
    */
   public String getSasName() 
      throws MetadataException;

   /**
    * Get the SAS type of the column, (N)umerical or (C)haracter.
    *
    * @return the sas type of the column.
    * @throws MetadataException when field is unknown
    */
   public String getSasType() 
      throws MetadataException;
   
   /**
    * Get the SAS length of the column.
    *
    * @return the sas length of the column.
    * @throws MetadataException when field is unknown
    */
   public int getSasLength() 
      throws MetadataException;
   
   /**
    * Get the SAS format for this column.
    * 
    * @return the column format (e.g. "DOLLAR12.2")
    * @throws MetadataException
    */
   public String getSasFormat() 
      throws MetadataException;
          
}
