package com.ralnoro.iquery.metadata;

/**
 * Defines the public methods of every metadata object that carries a
 * label and a description for display.
 *
 */
public interface NamedObjectInterface
{
   /**
    * Returns the label of the object.
    * @return the label
    */
   public String getLabel();

   /**
    * Returns the description of the object.
    * @return the description
    */
   public String getDescription();
}
