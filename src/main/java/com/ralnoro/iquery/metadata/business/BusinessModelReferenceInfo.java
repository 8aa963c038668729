package com.ralnoro.iquery.metadata.business;

/**
 * Describes where a business model referenced by another model (for
 * example the information map under a query) is kept, so the
 * reference can be written and resolved again.
 *
 */
public interface BusinessModelReferenceInfo
{
   /** Returns the referenced business model. */
   public BusinessModel getBusinessModel();

   /** Returns the id of the referenced business model. */
   public String getID();

   /** Returns the location the referenced business model is kept at. */
   public String getPersistentLocation();

   /** Returns the kind of location returned by getPersistentLocation. */
   public String getPersistentLocationType();
}
