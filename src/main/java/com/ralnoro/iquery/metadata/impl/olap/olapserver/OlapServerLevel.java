/*
 * Adapts one server level (LevelInterface) to the metadata layer's level item;
 * OlapServerHierarchy.getLevels builds these. Name, unique name, caption and depth are fetched
 * from the server on first request and kept in fields. getMembers wraps each server member in an
 * OlapServerMember and caches that list. Those lookups turn OLAPException into MetadataException,
 * while getLabel and getDescription fall back to an empty string. The unique-name,
 * owning-dimension, cube-name, dimension-name and measure methods always throw MetadataException
 * with the MetadataNotYet.txt text.
 */
package com.ralnoro.iquery.metadata.impl.olap.olapserver;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class OlapServerLevel implements Cloneable
    
{
    
  private LevelInterface _level = null;
  private List _membersList = null;
  /**
   * Starts at 1 and is not reassigned here, so getExpressionType always passes 1 to
   * ExpressionUtil.
   */
  private int _dataType = 1;
  /**
   * Caches for the server name, unique name and caption; null means the value has not been fetched
   * yet.
   */
  private String _levelName = null;
  private String _levelUniqueName = null;
  private String _levelCaption = null;
  /**
   * Depth cache; -1 marks it as not yet fetched.
   */
  private int _levelNumber = -1;
  private String MDXExpression = null;
  private String coreMDXExpression = null;
  
  private List listeners = new ArrayList();

  public OlapServerLevel(LevelInterface aLevel)
    throws MetadataException
  {
    this._level = aLevel;
  }
  public String getLevelName()
    throws MetadataException

  {
    try
    {
      // A null from the server leaves the cache empty, so the server is asked again on the next
      // call.
      if (_levelName == null)
        _levelName = this._level.getName();

      return _levelName;

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  public String getLabel() {
    String label = "";
    try {
       label = _level.getLabel();
    }
    catch( OLAPException e ) {
      // Do nothing;
    }
    return label;
  }

  public String getDescription() {
    String desc;
    // desc is assigned on both paths; a server failure yields "".
    try {
      desc = _level.getDescription();
    }
    catch( OLAPException e ) {
      desc = "";
    }
    return desc;
  }

  public void writeUse(Element attrElt, BusinessModelResourceList list)
      throws MetadataException
  {
    throw new MetadataException(IQMetadataResourceBundle.getStringResource(
        "CantReferenceOLAP.txt"));
  }

  /**
   * getLevelUniqueName
   *
   * @return String
   */
  public String getLevelUniqueName()
    throws MetadataException
  {
    try
    {
      if (_levelUniqueName == null)
        _levelUniqueName = this._level.getUniqueName();
      return _levelUniqueName;

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * getLevelCaption
   *
   * @return String
   */
  public String getLevelCaption()
    throws MetadataException
  {
    try
    {
      // getLabel and getLevelCaption read the same server label, but only this method caches it
      // and reports failure.
      if (_levelCaption == null)
        _levelCaption = this._level.getLabel();
      return _levelCaption;
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * getMembers
   *
   * @return List
   */
  public List getMembers()
    throws MetadataException
  {
    try
    {
      if (_membersList == null)
      {
        // Built once and reused; if the server call throws, _membersList stays null and the next
        // call retries.
        MemberInterface[] member_arr = this._level.getMembers();
        List list = new Vector();
        for (int i = 0; i<member_arr.length; i++)
        {
          list.add(new OlapServerMember(member_arr[i]));
        }
        _membersList = list;
      }
      return this._membersList;
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * getLevelNumber
   *
   * @return int
   */
  public int getLevelNumber()
    throws MetadataException
  {
    try
    {
      // A level at depth 2 is fetched once and then returned from the field; a depth of -1 from
      // the server would be fetched again on each call.
      if (_levelNumber == -1)
        _levelNumber = this._level.getDepth();
      return _levelNumber;
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  /**
   * clone
   *
   * @return Object
   */
  public Object clone()
    throws CloneNotSupportedException
  { //this is a simple implementation for OlapServer Items.
    // Object.clone copies fields shallowly, so the clone shares _level, the cached member list and
    // the listeners list. Caching done later in one object does not reach the other.
    return super.clone();
  }
//NOT YET Implemented in OLAP Items
  /**
   * getOwningDimension
   *
   * @return Dimension
   */
  public Dimension getOwningDimension()
      throws MetadataException
   //not yet implemented for OLAP items
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getCubeName()
      throws MetadataException
   //not yet implemented for OLAP items
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getUniqueName()
      throws MetadataException
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getUniqueNameWithHierarchyAllMember()
      throws MetadataException
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getDimensionName()
      throws MetadataException
  { // not implemented for OLAP
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public boolean isInMeasureDimension()
      throws MetadataException
  { // not implemented for OLAP
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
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
   * Returns a new empty list on each call, whatever the arguments.
   */
  public List getResources(Class aClass, int kind) {
    return new ArrayList();
  }

  public void replaceResource(BusinessModelResource oldResource,
                              BusinessModelResource newResource,
                              BusinessModel owningModel)
      throws MetadataException
  {
  }

  /**
   * Always returns null; no format is read from the server level.
   */
  public String getSasFormat()
          throws MetadataException
  {
      return null;
  }
  
  public String toString() {
    try {
      return getUniqueName();
    }
    catch( MetadataException e ) {
      Logger.error( IQMetadataResourceBundle.getStringResource("UnknownError.txt"), this, e);
      return null;
    }
  }


  // add the property change listener methods
  public void addListener(PropertyChangeListener aListener) {
    Utils.addListener( listeners, aListener );
  }

  public void removeListener(PropertyChangeListener aListener) {
    Utils.removeListener( listeners, aListener );
  }

  public List getListeners() {
    // Returns a copy, so callers can iterate while listeners change.
    return new ArrayList( listeners );
  }


}
