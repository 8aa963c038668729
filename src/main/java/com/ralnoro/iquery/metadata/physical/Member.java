package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;

import java.util.List;

/**
 * Defines the public methods for all Member objects
 *
 */
public interface Member extends OlapItem
{
   /**
    * Returns the name of the member.
    * @return The member name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getMemberName()
      throws MetadataException;

   /**
    * Returns the unique name of the member.
    * @return The member unique name
    * @throws MetadataException If the method failed upon retrieving the name
    */
   public String getMemberUniqueName()
      throws MetadataException;

   /**
    * Returns the number of children of the member.
    * @return The number of children
    * @throws MetadataException If the method failed
    */
   public int getChildrenCardinality()
      throws MetadataException;

   /**
    * Returns the children of the member.
    * @return The list of Member objects
    * @throws MetadataException If the method failed
    */
   public List getChildrenMembers()
      throws MetadataException;
}
