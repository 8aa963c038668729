package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.MetadataException;

public class PhysicalResourceIdentifier extends ResourceIdentifier
{
   //----------------------
   // package static fields
   //----------------------
   static final String PHYSICAL_RESOURCE = "physical::";

   /**
    * @param prefix the parent identifier of a dotted resource, or null
    * @param resourceString the last portion of the resource string
    * @param s the start index
    * @param e the end index
    */
   public PhysicalResourceIdentifier(ResourceIdentifier prefix, String resourceString, int s, int e)
   {
      super(prefix, resourceString, s, e);
      // Replaces the RESOURCE_IDENTIFIER code set by super, so that isPhysicalResource() returns
      // true.
      setType(PHYSICAL_RESOURCE_IDENTIFIER);
   }

   public PhysicalResourceIdentifier(Resource resource) throws MetadataException
   {
      super(resource);
      setType(PHYSICAL_RESOURCE_IDENTIFIER);
   }

   //---------------------------------
   // java.lang.Object methods
   //---------------------------------
   public String toString()
   {
      String resourceString = null;
      // If the lookup fails, resourceString stays null and the output reads "physical::null".
      try { resourceString = getResourceString(); } catch (MetadataException e) {};    
      return (PHYSICAL_RESOURCE+resourceString);
   }   

}
