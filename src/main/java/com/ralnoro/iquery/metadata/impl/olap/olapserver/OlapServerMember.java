package com.ralnoro.iquery.metadata.impl.olap.olapserver;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Member;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Metadata;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represents a member of a cube in an OLAP server.
 * 
 */
public class OlapServerMember implements Member
{
   /** XML attribute names read when building a member from an element.
    */
   private static String ATTR_HOSTNAME          = "hostname";
   private static String ATTR_PORT              = "port";
   private static String ATTR_USERID            = "userid";
   private static String ATTR_PASSWORD          = "password";
   private static String ATTR_CUBENAME          = "cubename";
   private static String ATTR_DIMENSIONNAME     = "dimensionname";
   private static String ATTR_UNIQUENAME        = "uniquename";
   private static String ATTR_HIERALLMEMBER     = "hierallmember";
   private static String ATTR_UNIQHIERALLMEMBER = "uniqhierallmember";
   private static String ATTR_ISINMEASUREDIMENSION = "isInMeasureDimension";

   /** Track our listeners
    */
   private List listeners;

   /** The member in the OLAP Server.
    */
   private MemberInterface _member = null;

   // The data type of this expression
   private int _dataType = 2;

  /** The metadata object to get all the OLAP information
   */
  private MetadataInterface _metadata = null;
  
  /** The OLAPServer Connection Information
   */
  private String _hostname = null;
  private String _port = null;
  private String _userID = "";
  private String _password = "";
  
  /** The MDX expressions of the member
   */
  private String MDXExpression = null;
  private String coreMDXExpression = null;

   /** The Dimension to which we are assigned in the physical object layer.
    */
   private Dimension _ourOwningDimensionObject = null;
   
   /** The Hierarchy to which we are assigned in the physical object layer.
    */
   private Hierarchy _ourOwningHierarchyObject = null;
   
   /** Flag whether or not this Member belongs to the measure collection
    */
   private boolean _isInMeasureDimension = false;
   
   /** The CubeName to this Member object
    */
   private String _cubeName = null;
   
   /** The DimensionName to this Member object
    */
   private String _dimensionName = null;
   
   /** The UniqueName of this Member object
    */
   private String _uniqueName = null;
   
   /** The allMember of the Hierarchy of which this Member belong to
    */
   private String _hierAllMember = null;

   /** The UniqueName of the allMember of the Hierarchy of which this Member belong to
    */
   private String _uniqueNameOfHierAllMember = null;
   
   /** Cache of the children members, filled by getChildrenMembers
    */
   private List _membersList = null;
   
   /**
    * Construct a member that wraps a MemberInterface core object.
    * 
    * @param mi the olap server member to wrap
    */
   public OlapServerMember(MemberInterface mi)
      throws MetadataException
   {
      // Only the wrapped core member is set; the connection info, cube name and owning dimension
      // stay null until setConnectionInfo or setOwningDimension is called.
      super();
      // initialize collection
      listeners = new ArrayList();
      _member = mi;
   }

	/**
	 * Construct a member based on an XML representation of an InformationMap
	 * member.  
	 * 
	 * <p>The supplied map maps Element objects to Dimension objects,
	 * using a specific attribute value that the caller gives us.
	 * 
	 * @param element the XML element representation of the member
	 * @param map a mapping of physicalIDs to Business Layer objects like Dimension
	 * @param attributeName the attr whose value is a key into map.
	 * @exceptions MetadataException if we can't parse the object
	 *             or the owning Dimension.
	 */
   public OlapServerMember(Element element, Map map, String attributeName)
      throws MetadataException
   {
      super();
      
      try
      {
         // The attribute value keys the map. A missing attribute gives an empty string, which then
         // has to be a key of its own in the map.
         String physicalID = element.getAttribute(attributeName);
         Object obj = map.get(physicalID);
         // The map value has to be a Dimension. Anything else, null included, is reported with
         // both the key and the value in the message.
         if ((obj != null) && (obj instanceof Dimension))
         {
            _ourOwningDimensionObject = (Dimension)obj;
         }
         else
         {
            String[] params = new String[] { physicalID, Utils.toString(obj) };
            String txt = IQMetadataResourceBundle.getMessageString("CanNotParseExp.fmt.txt", params);
            throw new MetadataException(txt);
         }
      
         // initialize collection
         listeners = new ArrayList();
         
         // set the connection info
         _hostname = element.getAttribute(ATTR_HOSTNAME);
         // The port is kept as a string and parsed only when the Metadata object is built. A
         // missing or non-numeric port fails there, and the NumberFormatException is rethrown as a
         // MetadataException.
         _port = element.getAttribute(ATTR_PORT);
         _userID = element.getAttribute(ATTR_USERID);
         _password = element.getAttribute(ATTR_PASSWORD);
         _cubeName = element.getAttribute(ATTR_CUBENAME);
         _dimensionName = element.getAttribute(ATTR_DIMENSIONNAME);
         _uniqueName = element.getAttribute(ATTR_UNIQUENAME);
         _hierAllMember = element.getAttribute(ATTR_HIERALLMEMBER);
         _uniqueNameOfHierAllMember = element.getAttribute(ATTR_UNIQHIERALLMEMBER);
         // Only "YES" in any letter case gives true. A missing attribute reads as the empty string
         // and gives false.
         _isInMeasureDimension = element.getAttribute(ATTR_ISINMEASUREDIMENSION).equalsIgnoreCase("YES");
         
         Logger.debug("_hostname = " + _hostname, this);
         Logger.debug("_port = " + _port, this);
         Logger.debug("_userID = " + _userID, this);
         Logger.debug("_cubeName = " + _cubeName, this);
         Logger.debug("_dimensionName = " + _dimensionName, this);
         Logger.debug("_uniqueName = " + _uniqueName, this);
         Logger.debug("_hierAllMember = " + _hierAllMember, this);
         Logger.debug("_uniqueNameOfHierAllMember = " + _uniqueNameOfHierAllMember, this);
         Logger.debug("_isInMeasureDimension = " + _isInMeasureDimension, this);
         
         // A new server connection is opened for each member built from XML. It is not shared with
         // other members.
         _metadata = new Metadata(_hostname, Integer.parseInt(_port), _userID, _password);
         
         // Set the Attributes in the filter just before getting the members
         Filter filter = new Filter();
         filter.setCubeName(_cubeName);
         filter.setUniqueMemberName(_uniqueName);
         // The bounds 0 and -1 are passed unchanged. The filter selects by cube name and unique
         // member name.
         MemberInterface[] members = _metadata.getMembers(filter, 0, -1);
         
         // Only a null array is guarded. An empty array makes members[0] throw, and that ends up
         // as a MetadataException. If several members match, the first is taken.
         if (members != null)
            _member = members[0];
      }
      
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }
      catch (Exception e)
      {
         throw new MetadataException(e, null);
      }
   }
   
   /**
    * Gets the Name of the Member
    * @return The Name of the Member
    * @exceptions MetadataException.
    */
   public String getMemberName()
      throws MetadataException
   {
      try
      {
         return _member.getName();
      }
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }      
   }
   
   /**
    * Gets the Unique name of the Member
    * @return The Unique name of the Member
    * @exceptions MetadataException.
    */
   public String getMemberUniqueName()
      throws MetadataException
   {
      try
      {
         return _member.getUniqueName();
      }
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }      
   }
   
   /**
    * Gets the label of the Member
    * @return The label of the Member
    */
   public String getLabel()
   {
      // If the server call fails, the error is logged and the empty string is returned. No
      // exception reaches the caller.
      String label = "";
      try
      {
         label = _member.getLabel();
      }
      catch (OLAPException e)
      {
         Logger.error(IQMetadataResourceBundle.getStringResource
                      ("UnknownError.txt"), this, e);
      }
      return label;
   }
   
   /**
    * Gets the description of the Member
    * @return The description of the Member
    */
   public String getDescription()
   {
      // This has the same fallback as getLabel: a failed call is logged and the empty string is
      // returned.
      String description = "";
      try
      {
         description = _member.getDescription();
      }
      catch (OLAPException e)
      {
         Logger.error(IQMetadataResourceBundle.getStringResource
                      ("UnknownError.txt"), this, e);
      }
      return description;
   }

   /**
    * Gets the Caption of the Member
    * @return The Caption of the Member
    * @exceptions MetadataException.
    */
   public String getMemberCaption()
      throws MetadataException
   {
      try
      {
         // The caption is read from the core member's label, so it matches getLabel. Unlike
         // getLabel, a failure here is thrown instead of being hidden.
         return _member.getLabel();
      }
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }      
   }
   
   /**
    * Gets the Children Cardinality of the Member
    * @return The Children Cardinality of the Member
    * @exceptions MetadataException.
    */
   public int getChildrenCardinality()
      throws MetadataException
   {
      try
      {
         return _member.getChildCount();
      }
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }      
   }
   
   /**
    * Gets the ParentLevel of the Member
    * @return The ParentLevel of the Member
    * @exceptions MetadataException.
    */
   public int getParentLevel()
      throws MetadataException
   {
      try
      {
         // This needs the member to have a parent. A member with no parent is reported as a
         // MetadataException.
         MemberInterface parent = _member.getParentMember();
         if (parent == null)
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("UnknownError.txt"));
         return parent.getLevel().getDepth();
      }
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }      
   }
   
   /**
    * Gets the Unique name of the ParentMember of this Member
    * @return The Unique name of the Member
    * @exceptions MetadataException.
    */
   public String getParentUniqueName()
      throws MetadataException
   {
      try
      {
         // Like getParentLevel, a member with no parent is reported as a MetadataException.
         MemberInterface parent = _member.getParentMember();
         if (parent == null)
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("UnknownError.txt"));
         return parent.getUniqueName();
      }
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }      
   }
   
   /**
    * Return the member unique name
    *
    * @return member unique name, or null if it could not be retrieved
    */
   public String toString()
   {
      try
      {
         // The exception is turned into a logged error so that toString never throws. It returns
         // null when the name cannot be read.
         return getMemberUniqueName();
      }
      catch (MetadataException e)
      {
         Logger.error(IQMetadataResourceBundle.getStringResource
                      ("UnknownError.txt"), this, e);
         return null;
      }
   }

   /**
    * Sets the connection information to talk to the OLAP Server 
    *    
    */
   public void setConnectionInfo(MetadataInterface metaData, 
                                 String hostname,
                                 String port,
                                 String userID,
                                 String password,
                                 String cubename)
   {
      // Only fields are stored here. A Metadata object passed in is used as given and no
      // connection is opened.
      _metadata = metaData;
      _hostname = hostname;
      _port = port;
      _userID = userID;
      _password = password;
      _cubeName = cubename;
   }
   
   /**
    * Gets a list of children members of this member
    *
    * @exception MetadataException if failure
    * @return list of children members of this member
    */
   public List getChildrenMembers()
      throws MetadataException
   {
      // The children are fetched once and the same list is returned on every later call. Later
      // changes on the server are not seen, and callers share and can change this list.
      if (_membersList != null)
         return _membersList;
      
      // Get an array of children from the server
      try
      {
         MemberInterface[] childMembers = _member.getChildren();
   
         _membersList = new ArrayList(childMembers.length);
   
         // wrap each member
         OlapServerMember member;
         for (int i = 0; i < childMembers.length; i++)
         {
            // The child wrappers get no connection info, owning dimension or hierarchy. Only their
            // core member is set.
            member = new OlapServerMember(childMembers[i]);
   
            // and add it to list
            _membersList.add(member);
         }
   
         return _membersList;
      }
      catch (OLAPException e)
      {
         throw new MetadataException(e, null);
      }
      catch (Exception e)
      {
         throw new MetadataException(e, null);
      }
   }
   
   /**
    * Gets the type of this expression in the olap view
    *
    * @return the 'double dimension' style type
    */   
   public int getExpressionType()
   {
      // Use the mapping from the (logical) data item type to the expression view type
      return ExpressionUtil.getExprType(_dataType);
   }
   
   /*--------------------------------------------------------------------*
    *  java.beans.PropertyChangeListener interface
    *--------------------------------------------------------------------*/
   /**
    * A property of the subobject that should cause us to notify
    * our listeners to fire.
    */
   public void propertyChange(PropertyChangeEvent ev)
   {
	  Utils.fireChangeEvent(listeners, this,
		                 BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED,
                                 null,
                                 null);
   }

   /*--------------------------------------------------------------------*
    *  NamedObjectInterface methods
    *--------------------------------------------------------------------*/
   /**
    * Add the listener.
    */
   public void addListener(PropertyChangeListener listener)
   {
      Utils.addListener(listeners, listener);
   }
	
   /**
    * Remove the supplied change listener.
    */
   public void removeListener(PropertyChangeListener listener)
   {
      Utils.removeListener(listeners, listener);
   }
   
   /**
    * Returns a list of all the listeners.
    */
   public List getListeners()
   {
      // return a copy
      return new ArrayList(listeners);
   }

   
   /*--------------------------------------------------------------------*
    *  MetaLayerObject methods
    *--------------------------------------------------------------------*/
   /**
    * Clone the Expression.
    */
   public Object clone()
      throws CloneNotSupportedException
   {
      return super.clone();
   }

   /*--------------------------------------------------------------------*
    *  Expression methods
    *--------------------------------------------------------------------*/
   
   /** Collect MetadataResources (or its subclasses) of a certain type from the object in question.
    * A member refers to no resources, so the list is always empty.
    * @param resourceClass the nominal Class of the collected resources ( can be MetadataResource or its subclasses )
    * @param matchOption   option of match
    * @return an empty list.
    */
   public List getResources( Class resourceClass , int matchOption)
   {
      return new ArrayList();
   }

   /** Replace any occurrence of the first resource in an object with the second resource.
    * A member refers to no resources, so nothing is replaced.
    * @param oldResource the first resource (typically a MetadataResource) to replace
    * @param newResource the second resource (typically a MetadataResource) that serves as the replacer
    * @param bmodel the om that leads us to find the new resource
    */
   public void replaceResource( BusinessModelResource oldResource, BusinessModelResource newResource, BusinessModel bmodel)
      throws MetadataException
   {
      return;
   }

   /** Reports whether the ExpressionInterface can be used in a query.
    * @return True if the expression can be used.  False if not.
    */
   public boolean isUsableInQuery()
   {
      // getReasonsUnusable always returns one reason, so this always returns false.
      return ( getReasonsUnusable().size() == 0 );
   }
   
   /**
    * Returns a list of reasons why the metadata object is not usable in a query.
    * @return the list containing all of the reasons why the metadata object is not usable in a query.
    */
   public List getReasonsUnusable()
   {
      List list = new ArrayList();
      // A single fixed "not valid" reason is reported for every member.
      list.add(new Reason(null, 2, 20,
                          IQMetadataResourceBundle.getStringResource("ObjectNotValid.txt")));
      return list;
   }
   
   /**
    * Returns the name of the dimension of which this Member belong to
    * @return The name of the dimension.
    */
   public String getDimensionName()
      throws MetadataException
   {
      // A null _uniqueName is the marker for "not yet derived". The XML constructor sets it from
      // the element, so there this block is skipped and the stored attribute values are used.
      if ((_uniqueName == null) &&
          (_ourOwningDimensionObject != null))
      {
          // This is worked out here rather than in a constructor. For members not built from XML,
          // the owning dimension only becomes known through setOwningDimension.
          _isInMeasureDimension = _ourOwningDimensionObject.getDimensionType() == Dimension.DIMTYPE_MEASURE;
         
          // With no owning hierarchy, _hierAllMember stays null and the string below becomes
          // "[dim].[null]".
          if (_ourOwningHierarchyObject != null)
          {
             _hierAllMember = _ourOwningHierarchyObject.getAllMember();
          }
         
          // Setting _uniqueName here marks the lazy block as done. If a later step throws, the
          // block is not run again.
          _uniqueName = getMemberUniqueName();
         
          // For example, dimension "Geo" with all member "All Geo" gives "[Geo].[All Geo]".
          _uniqueNameOfHierAllMember = "[" +
                                      _ourOwningDimensionObject.getDimensionName() +
                                      "].[" + _hierAllMember +
                                      "]";
          _dimensionName = _ourOwningDimensionObject.getDimensionName();
      }

      return _dimensionName;
   }

   /**
    * Returns a whether or not this Member belong to the Measure collection
    * @return true or false
    */
   public boolean isInMeasureDimension()
      throws MetadataException
   {
      // This calls getDimensionName only for its side effect of setting _isInMeasureDimension. If
      // no owning dimension is set, the flag stays false.
      if (_uniqueName == null)
      {
          getDimensionName();
      }
      
      return _isInMeasureDimension;
   }

   /** 
    * Associates a Dimension Object to this Member.
    */
   public void setOwningDimension(Dimension owningDimensionEntry)
      throws MetadataException
   {
      _ourOwningDimensionObject = owningDimensionEntry;
   }   

   /** 
    * Returns the Dimension Object to the OlapServerMember
    */
   public Dimension getOwningDimension()
      throws MetadataException
   {
      return _ourOwningDimensionObject;
   }
   
   /** 
    * Associates a Hierarchy Object to this Member.
    */
   public void setOwningHierarchy(Hierarchy owningHierarchyEntry)
      throws MetadataException
   {
      _ourOwningHierarchyObject = owningHierarchyEntry;
   }
   
   /**
    * Returns the Cube Name of this Member
    * @return The Cube Name of this Member
    */
   public String getCubeName()
      throws MetadataException
   {
      return _cubeName;
   }
   
   /**
    * Returns the UniqueName of this Member in the olap server
    * @return The UniqueName of this Member
    */
   public String getUniqueName()
      throws MetadataException
   {
      if (_uniqueName == null)
      {
         // The uniquename of the member is initialized when
         // the dimension name is retrieved
         getDimensionName();
      }

      return _uniqueName;
   }

   /**
    * Returns the UniqueName of this Member; the Hierarchy All name is not added
    * @return The UniqueName of this Member
    */
   public String getUniqueNameWithHierarchyAllMember()
      throws MetadataException
   {
      // This returns the same value as getUniqueName. No all-member prefix is added.
      return getUniqueName();
   }
}
