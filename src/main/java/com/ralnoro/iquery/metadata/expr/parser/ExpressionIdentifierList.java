package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//                     Expression Identifier List
//
// The expression identifier list holds a list of expression
// identifiers.  This list of identifiers is built as the
// expression is parsed.  The parser provides a list of strings,
// resources and escape strings.

public class ExpressionIdentifierList
{
   //----------------------
   // private data members
   //----------------------
   List _expressionList;
   /**
    * These lists keep references to the same identifiers held in _expressionList, partitioned by
    * type.
    */
   List _resourceIdentifierList;
   List _stringIdentifierList;
   List _escapeIdentifierList;
   
   //--------------
   // constructors
   //--------------
   public ExpressionIdentifierList()
   {
      _expressionList = new ArrayList();
      _resourceIdentifierList = new ArrayList();
      _stringIdentifierList = new ArrayList();
      _escapeIdentifierList = new ArrayList();
   }

   //----------------
   // public methods
   //----------------
   public void add(ExpressionIdentifier identifier)
   {
      // A null identifier is ignored, so size() counts only real entries.
      if ( identifier == null )
      { return; }

      _expressionList.add(identifier);
      
      // Prompt and physical identifiers go into the resource list because isResource() includes
      // them; an OLAP member is placed only in the full list.
      if ( identifier.isString() )
      {  _stringIdentifierList.add(identifier); }
      else if ( identifier.isResource() )
      { _resourceIdentifierList.add(identifier); }
      else if ( identifier.isEscape() )
      { _escapeIdentifierList.add(identifier); }
   }

   public int size()
   {
      return _expressionList.size();
   }
   
   /**
    * Returns an unmodifiable list of the expression identifers
    */
   public List getIdentifiers()
   {
      return Collections.unmodifiableList(_expressionList);
   }
   
   public ExpressionIdentifier get(int index)
   {
      return (ExpressionIdentifier) _expressionList.get(index);
   }

   /**
    * Returns an unmodifiable list of the resource identifiers
    */
   public List getResourceIdentifiers()
   {
      return Collections.unmodifiableList(_resourceIdentifierList);
   }

   /**
    * Gets the resources of the expression of the specified class and kind
    * @param clazz The class of resources to include.
    * @param kind The kind of resources to include.
    * @return A list of business model resources.
    * @see com.ralnoro.iquery.metadata.impl.Utils#addResource(List, BusinessModelResource, Class, int)
    */
   public List getResources(Class clazz, int kind)
   {
      List resources = new ArrayList();

      for (Iterator i = _resourceIdentifierList.iterator(); i.hasNext();)
      {
         ResourceIdentifier ri = (ResourceIdentifier) i.next();
         Resource r = ri.getResource();
         if ( null != r )
         {
            BusinessModelResource resource = r.getBusinessModelResource();
            // Dynamic resources without a wrapped Resource are skipped; Utils.addResource does the
            // filtering by class and kind.
            Utils.addResource(resources, resource, clazz, kind);
         }
      }
      return resources;
   }

   /**
    * Replaces all occurrences of a business model resource with a new 
    * business model resource
    */
   public void replaceResource(BusinessModelResource oldResource, BusinessModelResource newResource)
   throws MetadataException
   {
      for (Iterator i = _resourceIdentifierList.iterator(); i.hasNext();)
      {
         ResourceIdentifier ri = (ResourceIdentifier) i.next();
         Resource r = ri.getResource();
         // Matching is by reference, not equals(). Every occurrence is replaced, and each one gets
         // its own new Resource wrapper.
         if ( null != r && r.getBusinessModelResource() == oldResource )
         {
            // new Resource throws IllegalArgumentException when newResource is null or of an
            // unsupported type.
            ri.setResource(new Resource(newResource));
         }
      }
   }

   /**
    * Returns an unmodifiable list of the string identifiers
    */
   public List getStringIdentifiers()
   {
      return Collections.unmodifiableList(_stringIdentifierList);
   }

   /**
    * Returns an unmodifiable list of the escape identifiers
    */
   public List getEscapeIdentifiers()
   {
      return Collections.unmodifiableList(_escapeIdentifierList);
   }

   /**
    * Return a string representation of the list
    * @return String
    */
   public String getString()
   {
      Iterator i = _expressionList.iterator();
      StringBuffer buf = new StringBuffer();
      
      while ( i.hasNext() )
      {
         buf.append(i.next());
         // Each entry is followed by a space, so a non-empty result ends with one and an empty
         // list gives "".
         buf.append(" ");
      }
      
      return buf.toString();
   }

   public String toString()
   {  return getString(); }
   
   /**
    * An expression counts as calculated unless it is just one plain physical column. Any literal,
    * escape, business item, or more than one physical resource makes it calculated.
    */
   public boolean isCalculatedItem()
   {
      boolean isCalcItem = false;
      
      if ( getStringIdentifiers().size() > 0 
      || getEscapeIdentifiers().size() > 0 
      || hasBusinessResource() 
      || hasMultiplePhysicalResources() )
      {
         isCalcItem = true;      
      }
      return isCalcItem;
   }

   //----------------------
   // private helper methods
   //----------------------
   private boolean hasBusinessResource()
   {
      boolean hasBusinessResource = false;
      for (Iterator i = _resourceIdentifierList.iterator(); i.hasNext();)
      {
         ResourceIdentifier ri = (ResourceIdentifier) i.next();
         Resource r = ri.getResource();
         if ( null != r && r.isBusinessItem() )
         {
         	hasBusinessResource = true;
         	break;
         }
      }
      return hasBusinessResource;
   }
   
   private boolean hasMultiplePhysicalResources()
   {
      boolean hasMultiplePhysicalResources = false;
   	  int physicalRescount = 0;
      
      for (Iterator i = _resourceIdentifierList.iterator(); i.hasNext();)
      {
         ResourceIdentifier ri = (ResourceIdentifier) i.next();
         Resource r = ri.getResource();
         if ( null != r && r.isPhysicalResource() )
         {
            physicalRescount++;
            // The loop stops at the second match, since only "more than one" matters.
            if (physicalRescount > 1) {
         	   hasMultiplePhysicalResources = true;
         	   break;
            }
         }
      }
      return hasMultiplePhysicalResources;
   }
}
