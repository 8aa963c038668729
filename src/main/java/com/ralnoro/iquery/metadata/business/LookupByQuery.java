/*
 * Lookup that holds a BusinessQuery, set through the constructor or setQuery, both of which refuse
 * null. Both DOM operations throw MetadataException, and Lookup.read never creates this type, so
 * it exists only in memory.
 */
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;

import java.util.Map;

import org.w3c.dom.Element;

public class LookupByQuery extends Lookup
{
   public final static String ELEMENT_LOOKUP_QUERY = "LookupByQuery";

   private final static String ELEMENT_LOOKUP_BUSINESS_QUERY = "LookupBusinessQuery";

   private BusinessQuery lookupQuery = null;

   public LookupByQuery()
   {
   }

   public LookupByQuery(BusinessQuery query)
          throws MetadataException
   {
      this();
      setQuery(query);
   }

   public void setQuery(BusinessQuery query)
         throws MetadataException
   {
      // Rejecting null here keeps getQuery non-null once a query is set; the no-argument
      // constructor still leaves it null until setQuery runs.
      if ( query == null )
      {
         throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("LookupByQueryQueryNull.txt"));
      }
      else
      {
         lookupQuery = query;
      }
   }

   public BusinessQuery getQuery()
   {
      return lookupQuery;
   }

   protected String getWriteElementName()
   {
      return ELEMENT_LOOKUP_QUERY;
   }

   /**
    * Overrides the base write, so no Lookup element is added to the tree; callers writing a lookup
    * of this type get a MetadataException instead.
    */
   public Element write(Element elem, BusinessModelResourceList resourceList)
          throws MetadataException
   {
      throw new MetadataException(IQMetadataResourceBundle.getStringResource("LookupByQueryPersistenceNotSupported.txt"));
   }

   public void readFromElement(Element dest, Map readOptions)
          throws MetadataException
   {
      throw new MetadataException(IQMetadataResourceBundle.getStringResource("LookupByQueryPersistenceNotSupported.txt"));
   }
}
