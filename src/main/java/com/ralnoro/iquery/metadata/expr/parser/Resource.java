/*
 * Wraps one business-model resource and classifies it once, at construction, into one of three
 * kinds: business model object, qualified column, or OLAP item. getID then picks the naming method
 * for that kind, producing the identifier text that ResourceIdentifier reports. Construction
 * rejects null and unrecognised classes with IllegalArgumentException, using messages looked up
 * from the resource bundle by the two key constants. isBusinessItem and isPhysicalResource test
 * the wrapped object directly with instanceof, independent of the kind code, and
 * ExpressionIdentifierList uses them when deciding whether an expression is a calculated item.
 */
package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;

//                     Expression Resource
//
// The Expression Resource is a package class which wraps the business,
// qualified column, olap resources that the expression interpreter uses
// to:
//    - Identify a resource when
//      1. creating an unique id
//      2. Resolving an id to a resource
//    - Identify a resource when used in an expression
// 

class Resource
{
    //----------------------
    // private static fields
    //----------------------
    private static final int BUSINESS_MODEL_OBJECT = 1;
    /**
     * Kind codes start at 1, and the constructor either sets one of them or throws, so a
     * constructed Resource always has one of these three values.
     */
    private static final int QUALIFIED_COLUMN      = 2;
    private static final int OLAP_ITEM             = 3;
    private static final String NULL_RESOURCE = "Resource.NullResource.txt";
    private static final String INVALID_RESOURCE = "Resource.InvalidResourceType.txt";

    //----------------------
    // private data members
    //----------------------
    private BusinessModelResource _resource;
    private int _type;

    //--------------
    // constructors
    //--------------
    Resource(BusinessModelResource resource)
    {
       // Null is rejected here because every instanceof test in setResourceType is false for null,
       // and its error path would then call getClass on null.
       if ( null == resource )
       { throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(NULL_RESOURCE)); }
       
       _resource = resource;
       
       setResourceType();
    }

    //----------------
    // package methods
    //----------------
    boolean isBusinessModelObject()
    {  return ( BUSINESS_MODEL_OBJECT == _type ); }
    
    boolean isQualifiedColumn()
    {  return ( QUALIFIED_COLUMN == _type ); }

    boolean isOlapItem()
    {  return ( OLAP_ITEM == _type ); }

    /**
     * Checked with instanceof rather than through _type, so the answer does not depend on which
     * kind branch matched first.
     */
    boolean isBusinessItem()
    {  return ( _resource instanceof BusinessItem ); }
    
    boolean isPhysicalResource()
    {  return ( _resource instanceof PhysicalResource ); }

    /**
     * Among OLAP items, only Dimension, Level and Measure supply a name; any other OLAP item,
     * including a Hierarchy accepted by setResourceType, leaves id as null. A BusinessModelObject
     * uses its intra-model ID, and a QualifiedColumn uses its label.
     */
    String getID() throws MetadataException
    {
       String id = null;
       
       if ( isBusinessModelObject() )
       {
          id =  ((BusinessModelObject)_resource).getIntraModelID();
       }
       else if ( isQualifiedColumn() )
       {
          id = ((QualifiedColumn)_resource).getLabel();
       }
       else if ( isOlapItem() )
       {
          if ( _resource instanceof Dimension )
          {
             Dimension d = (Dimension) _resource;
             id = d.getDimensionName();
          }
          else if ( _resource instanceof Level  )
          {
             Level l = (Level) _resource;
             id = l.getLevelName();
          }
          else if ( _resource instanceof Measure )
          {
             Measure m = (Measure) _resource;
             id = m.getMeasureName();
          }
       }
       else
       {  id = ""; }

       return id;
    }
    
    BusinessModelResource getBusinessModelResource()
    {
       return _resource;
    }

    //-----------------
    // private methods
    //-----------------
    private void setResourceType()
    {
       // The first match wins, so a class that implements more than one of these types gets the
       // earlier kind. Hierarchy is grouped with OlapItem under the same kind code.
       if ( _resource instanceof BusinessModelObject )
       {  _type = BUSINESS_MODEL_OBJECT; }
       else if ( _resource instanceof QualifiedColumn )
       {  _type = QUALIFIED_COLUMN;      }
       else if ( _resource instanceof OlapItem )
       {  _type = OLAP_ITEM;             }
       else if ( _resource instanceof Hierarchy )
       {  _type = OLAP_ITEM;             }
       else
       { 
          // The message is filled with the rejected object's class, so the error names the
          // unsupported type.
          throw new IllegalArgumentException(IQMetadataResourceBundle.getMessageString(INVALID_RESOURCE,
             new Object[] { _resource.getClass() }));
       }
    }
}
