package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.MetadataException;

public class PromptResourceIdentifier extends ResourceIdentifier
{
   //----------------------
   // package static fields
   //----------------------
   static final String PROMPT_RESOURCE = "prompt::";

   /**
    * @param prefix the parent identifier of a dotted resource, or null
    * @param resourceString the last portion of the resource string
    * @param s the start index
    * @param e the end index
    */
   public PromptResourceIdentifier(ResourceIdentifier prefix, String resourceString, int s, int e)
   {
      super(prefix, resourceString, s, e);
      // Replaces the RESOURCE_IDENTIFIER code set by super, so that isPromptResource() returns
      // true.
      setType(PROMPT_RESOURCE_IDENTIFIER);
   }

   public PromptResourceIdentifier(Resource resource) throws MetadataException
   {
      super(resource);
      setType(PROMPT_RESOURCE_IDENTIFIER);
   }

   //---------------------------------
   // java.lang.Object methods
   //---------------------------------
   public String toString()
   {
      String resourceString = null;
      // If the lookup fails, resourceString stays null and the output reads "prompt::null".
      try { resourceString = getResourceString(); } catch (MetadataException e) {};    
   	  return (PROMPT_RESOURCE+resourceString);
   }   
}
