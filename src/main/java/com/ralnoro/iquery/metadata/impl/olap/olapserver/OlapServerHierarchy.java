/*
 * Adapts one server hierarchy (HierarchyInterface) to the metadata layer's hierarchy item;
 * OlapServerDimension.getHierarchies builds these. The name, unique name, caption, default member
 * and all-member lookups turn OLAPException into MetadataException, while getLabel and
 * getDescription fall back to an empty string. getLevels wraps each server level in an
 * OlapServerLevel and caches that list. getUniqueName and getUniqueNameWithHierarchyAllMember both
 * resolve to the hierarchy unique name. The listener methods manage a private list created in the
 * constructor and exposed only as a copy.
 */
package com.ralnoro.iquery.metadata.impl.olap.olapserver;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Member;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public class OlapServerHierarchy implements Cloneable
{
  
  /**
   * Server hierarchy that all lookups delegate to.
   */
  HierarchyInterface _hierarchy = null;  
  private List _levelsList = null;

  /**
   * Allocated in the constructor, so add and remove never see null.
   */
  private List listeners;

  public OlapServerHierarchy(HierarchyInterface aHierarchy)
    throws MetadataException
  {
    this._hierarchy = aHierarchy;

    // initialize the listeners
    this.listeners = new ArrayList();    
  }
  public String getHierarchyName()
    throws MetadataException

  {
    try
    {
      return this._hierarchy.getName();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  /**
   * Never throws; an OLAPException leaves the result as "".
   */
  public String getLabel() {
    String label = "";
    try {
      label = _hierarchy.getLabel();
    }
    catch( OLAPException e ) {
      //Do nothing
    }
    return label;
  }

  public String getDescription() {

    String desc = "";
    try {
      desc = _hierarchy.getDescription();
    }
    catch( OLAPException e ) {
      // Do nothing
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
   * getHierarchyUniqueName
   * @return String
   */
  public String getHierarchyUniqueName()
    throws MetadataException
  {
    try
    {
      return this._hierarchy.getUniqueName();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * getHierarchyCaption
   * @return String
   */
  public String getHierarchyCaption()
    throws MetadataException
  {
    try
    {
      // Reads the same server label as getLabel, but a failure is reported as MetadataException.
      return this._hierarchy.getLabel();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }
  }

  /**
   * isDefaultHierarchy
   * @return boolean
   */
  public boolean isDefaultHierarchy()
      throws MetadataException
  {
    //NOT YET IMPLEMENTED
    return true;
  }

  /**
   * getLevels
   * @return List
   */
  public List getLevels()
    throws MetadataException
  {
    try
    {
      if (_levelsList == null)
      {
        // Filled on first use and then reused. A failed server call leaves the cache null, so a
        // later call retries.
        LevelInterface[] _level_arr = this._hierarchy.getLevels();
        List list = new Vector();
        for (int i = 0; i<_level_arr.length; i++)
        {
          list.add(new OlapServerLevel(_level_arr[i]));
        }
        _levelsList = list;
      }
      return this._levelsList;
    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * getDefaultMember
   * @return String
   */
  public String getDefaultMember()
    throws MetadataException
  {
    try
    {
      // Gives the unique name of the default member, not the member itself.
      return this._hierarchy.getDefaultMember().getUniqueName();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * getAllMember
   * @return String
   */
  public String getAllMember()
    throws MetadataException
  {
    try
    {
      // The top member of the hierarchy is taken as its all member, and its unique name is
      // returned.
      return this._hierarchy.getTopMember().getUniqueName();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

  }

  /**
   * getMember
   * @return Member
   */
  public Member getMember(int index)
      throws MetadataException
  { //not yet implemented for OLAP items
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  /**
   * clone
   * @return Object
   * @throws CloneNotSupportedException
   */
  public Object clone()
    throws CloneNotSupportedException
  { //this is a simple implementation for OlapServer Items.
    // Shallow copy via Object.clone: the clone shares _hierarchy, the cached level list and the
    // listeners with the original.
    return super.clone();
  }

  /**
   * getOwningDimension
   *
   * @return Dimension
   */
  public Dimension getOwningDimension()
    throws MetadataException //not yet implemented for OLAP items
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getCubeName()
    throws MetadataException //not yet implemented for OLAP items
  {
    throw new MetadataException( IQMetadataResourceBundle.getStringResource("MetadataNotYet.txt") );
  }

  public String getUniqueName()
    throws MetadataException
  {
    return getHierarchyUniqueName();
  }

  public String getUniqueNameWithHierarchyAllMember()
    throws MetadataException
  {
    // Goes through getUniqueName, so the result equals getHierarchyUniqueName.
    return getUniqueName();

  }
  public String getDimensionName()
    throws MetadataException
  {

    try
    {
      // Reaches the dimension through the server hierarchy and returns that dimension's name.
      return this._hierarchy.getDimension().getName();

    }
    catch (OLAPException e)
    {
      throw new MetadataException(e, null);
    }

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
    // Fixed value, independent of the hierarchy; OlapServerDimension and OlapServerLevel instead
    // derive theirs from ExpressionUtil.
    return 3;
  }

  /**
   * Leaves the hierarchy unchanged; getResources below always reports an empty list.
   */
  public void replaceResource(BusinessModelResource oldResource,
                              BusinessModelResource newResource,
                              BusinessModel owningModel)
      throws MetadataException
  {
  }

  public List getResources(Class aClass, int kind) {
    return new ArrayList();
  }

  // add the property change listener methods
  public void addListener(PropertyChangeListener aListener) {
    Utils.addListener( listeners, aListener );
  }

  public void removeListener(PropertyChangeListener aListener) {
    Utils.removeListener( listeners, aListener );
  }

  public List getListeners() {
    // Returns a copy so callers can iterate while listeners are added or removed.
    return new ArrayList( listeners );
  }

}
