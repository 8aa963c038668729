package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines the public methods for all Hierarchy objects
 *
 */
public interface Hierarchy extends OlapItem, PhysicalResource
{

   /** Static final integer for identifying the default members in Hierarchy instances
    */
   public static final int HIERARCHY_DEFAULTMEMBER = 1;   // Hierarchy Default Member
 
   /** Static final integer for identifying the All members in Hierarchy instances
    */
   public static final int HIERARCHY_ALLMEMBER = 2;      // Hierarchy All Member

   /**
    * Returns the name of the hierarchy.
    * @return The hierarchy name
    * @throws MetadataException When failed getting the hierarchy name
    */
   public String getHierarchyName() 
      throws MetadataException;
   
   /**
    * Returns the uniquename of the hierarchy.
    * @return The hierarchy uniquename
    * @throws MetadataException When failed getting the hierarchy name
    */
   public String getHierarchyUniqueName() 
      throws MetadataException;      
      
   /**
    * Returns the caption of the hierarchy.
    * @return The hierarchy caption
    * @throws MetadataException When failed getting the hierarchy name
    */
   public String getHierarchyCaption()
      throws MetadataException;
      
   /**
    * Returns a list of all levels that must belong to a hierarchy.
    * @return The list of levels
    * @throws MetadataException If the method failed
    */
   public List getLevels()
      throws MetadataException;

   /**
    * Returns the default member of the hierarchy.
    * @return The hierarchy default member
    * @throws MetadataException If the method failed
    */
   public String getDefaultMember()
      throws MetadataException;

   /**
    * Returns the All member of the hierarchy.
    * @return The hierarchy All member
    * @throws MetadataException If the method failed
    */
   public String getAllMember()
      throws MetadataException;

   /**
    * Returns if the hierarchy is the default of the dimension that it is in.
    * @return If the hierarchy is the default one or not
    * @throws MetadataException If the method failed
    */
   public boolean isDefaultHierarchy()
      throws MetadataException;

   /**
    * Allows for access to a Hierarchy member
    * @param memberType HIERARCHY_DEFAULTMEMBER or HIERARCHY_ALLMEMBER
    */
   public Member getMember(int memberType)
      throws MetadataException;
}
