/*
 * Adapts one server dimension (DimensionInterface) to the metadata layer's dimension item;
 * OlapServerCube builds these from its cube's dimensions. The name, unique name and caption
 * accessors turn OLAPException into MetadataException, while getLabel and getDescription return an
 * empty string instead. getHierarchies wraps each server hierarchy in an OlapServerHierarchy and
 * caches the list in _hierarchiesList. Listeners are kept in a private list that getListeners
 * hands out only as a copy. Several methods of the shared item contract always throw
 * MetadataException with the MetadataNotYet.txt text.
 */
package com.ralnoro.iquery.metadata.impl.olap.olapserver;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class OlapServerDimension implements Cloneable
    
{
  
  /**
   * Server-side dimension that every accessor delegates to; it is set once by the constructor.
   */
  DimensionInterface _dimension = null;
  /**
   * Starts at 1 and is never reassigned here, so getExpressionType always passes 1 to
   * ExpressionUtil.
   */
  private int _dataType = 1;
  private List _hierarchiesList = null;
  private String MDXExpression = null;
  private String coreMDXExpression = null;
  
  /**
   * Listener registry: add and remove go through Utils, and getListeners returns a copy, so
   * callers never hold this list itself.
   */
  private List listeners = new ArrayList();

  public OlapServerDimension(DimensionInterface aDimension)
    throws MetadataException
  {
    this._dimension = aDimension;
  }

  public String getDimensionName()
    throws MetadataException

  {
    try
    {
      return this._dimension.getName();
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * Failures are swallowed so a label lookup never throws; the result is "" when the server call
   * fails.
   */
  public String getLabel() {
    String label = "";
    try {
      label = _dimension.getLabel();
    }
    catch( OLAPException e ) {
      //Do nothing
    }
    return label;
  }

  public String getDescription() {
    String desc = "";
    try {
      desc = _dimension.getDescription();
    }
    catch( OLAPException e ) {
      // Do nothing
    }
    return desc;

  }

  public void writeUse(Element attrElt, BusinessModelResourceList list)
      throws MetadataException
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("CantReferenceOLAP.txt") );
  }

  /**
   * getDimensionUniqueName
   *
   * @return String
   */
  public String getDimensionUniqueName()
    throws MetadataException
  {
    try
    {
      return this._dimension.getUniqueName();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  /**
   * getDimensionCaption
   *
   * @return String
   */
  public String getDimensionCaption()
    throws MetadataException
  {
    try
    {
      // Reads the same server label as getLabel, but unlike it reports failure as
      // MetadataException.
      return this._dimension.getLabel();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  /**
   * getOwningCube
   *
   * @return Cube
   */
  public Cube getOwningCube()
      throws MetadataException
 { // not yet implemented for OLAP items
   throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  /**
   * getHierarchies
   *
   * @return List
   */
  public List getHierarchies()
    throws MetadataException
  {
    try
    {
      if (_hierarchiesList == null)
      {
        // Built once, and later calls return the same Vector. If getHierarchies on the server
        // throws, the field stays null and the next call retries.
        HierarchyInterface[] hierarchy_arr = this._dimension.getHierarchies();
        List list = new Vector();
        for (int i = 0; i<hierarchy_arr.length; i++)
        {
          list.add(new OlapServerHierarchy(hierarchy_arr[i]));
        }
        _hierarchiesList = list;
      }
      return this._hierarchiesList;
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  /**
   * getDefaultHierarchy
   *
   * @return String
   */
  public String getDefaultHierarchy()
    throws MetadataException
  {
    try
    {
      // Returns the unique name of the server's default hierarchy, not a wrapper object.
      return this._dimension.getDefaultHierarchy().getUniqueName();
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  /**
   * getExpressionType
   *
   * @return int
   */
  public int getExpressionType()
  {
    return ExpressionUtil.getExprType(_dataType);
  }

  /**
   * Leaves this item unchanged, matching getResources, which reports no resources.
   */
  public void replaceResource(BusinessModelResource oldResource,
        BusinessModelResource newResource,
        BusinessModel owningModel)
    throws MetadataException {

  }

  /**
   * Returns a new empty list on each call, whatever class and kind are asked for.
   */
  public List getResources(Class aClass, int kind) {
    return new ArrayList();
  }

  public boolean isInMeasureDimension()
      throws MetadataException
  { // not implemented for OLAP
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public Dimension getOwningDimension()
      throws MetadataException
  { // not implemented for OLAP
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getCubeName()
      throws MetadataException
  { // not implemented for OLAP
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getUniqueName()
      throws MetadataException
  {
    return getDimensionUniqueName();
  }

  public String getUniqueNameWithHierarchyAllMember()
      throws MetadataException
  {
    // Returns the plain dimension unique name; no all-member part is appended.
    return getDimensionUniqueName();
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares _dimension, the cached hierarchy list
   * and the listeners list with the original.
   */
  public Object clone()
      throws CloneNotSupportedException
  { //this is a simple implementation for OlapServer Items.

    return super.clone();
  }

  /**
   * On lookup failure the error is logged and null is returned rather than throwing.
   */
  public String toString() {
    try {
      return getUniqueName();
    }
    catch( MetadataException e ) {
      Logger.error( IQMetadataResourceBundle.getStringResource("UnknownError.txt"), this, e);
      return null;
    }
  }

  public void addListener(PropertyChangeListener aListener) {
    Utils.addListener( listeners, aListener );

  }

  public void removeListener(PropertyChangeListener aListener) {
    Utils.removeListener( listeners, aListener );
  }

  public List getListeners() {
    return new ArrayList( listeners );
  }

}
