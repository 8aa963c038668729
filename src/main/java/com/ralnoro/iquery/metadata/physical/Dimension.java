package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines the public methods for all Dimension objects
 *
 */
public interface Dimension extends OlapItem, PhysicalResource
{
   /** Static integer field declaration for identifying a dimension that represents Time
    */
   static final int DIMTYPE_TIME = 0;
   
   /** Static integer field declaration for identifying a dimension that represents measures
    */
   static final int DIMTYPE_MEASURE = 1;

   /** Static integer field declaration for identifying a dimension that is neither a Measure dimension nor a Time dimension
    */
   static final int DIMTYPE_OTHER = 2;
      
   /** Static final integer constant indicating that the dimension type is unknown. */  
   static final int DIMTYPE_UNKNOWN = 3; 

   /**
    * Returns the name of the dimension.
    * @return The dimension name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getDimensionName() 
      throws MetadataException;
   

   /**
    * Returns the unique name of the dimension.
    * @return The dimension uniquename
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getDimensionUniqueName() 
      throws MetadataException;

   /**
    * Returns the caption of the dimension.
    * @return The dimension caption
    * @throws MetadataException If the method failed upon retrieving the caption
    */
   public String getDimensionCaption()
      throws MetadataException;
      
   /**
    * Returns a list of all hierarchies that belong to a dimension.
    * @return The list of hierarchies
    * @throws MetadataException If the method failed
    */
   public List getHierarchies()
      throws MetadataException;

   /**
    * Returns the default hierarchy of the dimension.
    * @return The default hierarchy
    * @throws MetadataException If the method failed
    */
   public String getDefaultHierarchy()
      throws MetadataException;
   
   /**
    * Returns the type of the dimension.
    * @return The type of the dimension
    * @throws MetadataException If the method failed
    */
   public int getDimensionType()
      throws MetadataException;
   
   /**
    * Gets the cube which owns this dimension
    * @return the owning cube
    */
   public Cube getOwningCube()
      throws MetadataException;
}
