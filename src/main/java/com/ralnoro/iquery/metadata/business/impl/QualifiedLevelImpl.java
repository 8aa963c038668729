/*
 * Binds an OLAP level to a specific hierarchy so the pair can be used as one business-model
 * resource. Most level properties, such as names, caption, members, number, format, dimension
 * data, label and expression type, come from the wrapped level, while the cube name and the owning
 * hierarchy come from the stored hierarchy. In XML it is written as a QualifiedLevel element with
 * its own cross-reference id and nested uses of the hierarchy and the level. The static read
 * resolves those uses and builds a new instance each time. Equality and hashing use both parts,
 * and listeners receive a definition-changed event whenever propertyChange is called.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.QualifiedLevel;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy;
import com.ralnoro.iquery.metadata.physical.oma.OMALevel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class QualifiedLevelImpl implements QualifiedLevel
{
   public final static String ELEMENT_QUALIFIED_LEVEL = "QualifiedLevel";

   public final static String ELEMENT_QUALIFIED_LEVEL_USE = "QualifiedLevelUse";

   /**
    * Both fields are set once in the constructor and never reassigned, which keeps equals and
    * hashCode stable.
    */
   private OMAHierarchy hierarchy;
   private OMALevel level;

   /**
    * Listeners for definition-changed events; getListeners hands out only copies of this list.
    */
   private List listeners;


   public QualifiedLevelImpl(OMAHierarchy hierarchy, OMALevel level)
   {
      this.listeners = new ArrayList();

      // Both parts are required, so a read whose child elements lack either one fails here with an
      // IllegalArgumentException.
      if (hierarchy == null)
      {
         throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("QualifiedLevelImplHierarchyRequired.txt"));
      }

      if (level == null)
      {
         throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("QualifiedLevelImplLevelRequired.txt"));
      }

      this.hierarchy = hierarchy;
      this.level = level;
   }


   public Hierarchy getOwningHierarchy() throws MetadataException
   {
      // Returns the stored hierarchy, not one obtained from the level.
      return this.hierarchy;
   }
   
   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Level#getLevelName()
    */
   public String getLevelName() throws MetadataException
   {
      return this.level.getLevelName();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Level#getLevelUniqueName()
    */
   public String getLevelUniqueName() throws MetadataException
   {
      return this.level.getLevelUniqueName();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Level#getLevelCaption()
    */
   public String getLevelCaption() throws MetadataException
   {
      return this.level.getLevelCaption();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Level#getMembers()
    */
   public List getMembers() throws MetadataException
   {
      return this.level.getMembers();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Level#getLevelNumber()
    */
   public int getLevelNumber() throws MetadataException
   {
      return this.level.getLevelNumber();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Level#getSasFormat()
    */
   public String getSasFormat() throws MetadataException
   {
      return this.level.getSasFormat();
   }


   public boolean isUnresolved()
   {
      // Never unresolved, because the constructor rejects a missing hierarchy or level.
      return false;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#writeExternalReference(org.w3c.dom.Element,com.ralnoro.iquery.metadata.business.BusinessModelResourceList)
    */
   public Element writeExternalReference(Element parent, BusinessModelResourceList uniqueResources) throws MetadataException
   {
      // Always throws a RuntimeException, so callers must reference a qualified level through
      // writeUse.
      throw new RuntimeException(IQMetadataResourceBundle.getStringResource("QualifiedLevelImplIllegalMethodCall.txt"));
   }


   public Element write(Element parent, BusinessModelResourceList uniqueResources) throws MetadataException
   {
      Element e = DOMUtil.newSubelement(parent, ELEMENT_QUALIFIED_LEVEL);
      // indexOf does not add this object, so the id equals the one writeUse got from add; for
      // example, an object at index 7 is written as XR7.
      String xrID = "XR" + uniqueResources.indexOf(this);
      DOMUtil.setAttr(e, "prid", xrID);

      // The hierarchy use is written before the level use, but read identifies each child by its
      // type, so it does not rely on this order.
      this.hierarchy.writeUse(e, uniqueResources);
      this.level.writeUse(e, uniqueResources);

      return e;
   }


   /**
    * Called to write a reference to this object in another element. Adds a USE
    * element with a unique pointer to the object.
    * 
    * @param parent
    *           Element to receive the USE element
    * @param uniqueResources
    *           list used to get the unique id for the object.
    */
   public Element writeUse(Element parent, BusinessModelResourceList uniqueResources) throws MetadataException
   {
      Element e = DOMUtil.newSubelement(parent, ELEMENT_QUALIFIED_LEVEL_USE);

      // add returns the index of this object in the shared list, and that index becomes the
      // numeric part of the XR id.
      int uid = uniqueResources.add(this);
      String xrId = "XR" + uid;
      DOMUtil.setAttr(e, "prid", xrId);

      return e;
   }


   public static QualifiedLevelImpl read(Element e, Map xrIdToObjMap, BusinessModelImpl model) throws MetadataException
   {
      String xrId = DOMUtil.getAttr(e, "prid");

      OMALevel qlevel = null;
      OMAHierarchy qhier = null;

      // Each child use is resolved and sorted by its type. If several children of one type appear,
      // the last one wins, and children of any other type are ignored.
      Iterator iter = DOMUtil.getKidElements(e).iterator();
      while (iter.hasNext())
      {
         Element kidEl = (Element) iter.next();
         BusinessModelResource res = model.readBusinessModelResourceUse(kidEl, xrIdToObjMap);

         if (res instanceof OMALevel)
         {
            qlevel = (OMALevel) res;
         }
         else if (res instanceof OMAHierarchy)
         {
            qhier = (OMAHierarchy) res;
         }
      }

      // A new instance is built on every read, unlike QualifiedColumnImpl.read, which reuses the
      // table's existing object; the constructor rejects a missing hierarchy or level.
      QualifiedLevelImpl p = new QualifiedLevelImpl(qhier, qlevel);

      // Registers the result under its prid, so later QualifiedLevelUse references resolve to this
      // instance.
      xrIdToObjMap.put(xrId, p);

      return p;
   }


   public List getResources(Class resourceClass, int flags)
   {
      // Always returns a new empty list, whatever class or flags are requested.
      return new ArrayList();
   }

   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer#replaceResource(com.ralnoro.iquery.metadata.business.BusinessModelResource, com.ralnoro.iquery.metadata.business.BusinessModelResource, com.ralnoro.iquery.metadata.business.BusinessModel)
    */
   public void replaceResource(BusinessModelResource originalResource, BusinessModelResource replacementResource, BusinessModel model) throws MetadataException
   {
     // nothing
   }

   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Dimension#getDimensionName()
    */
   public String getDimensionName() throws MetadataException
   {
      // The dimension name, the measure flag and the owning dimension come from the level; only
      // the cube name below is read from the hierarchy.
      return this.level.getDimensionName();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Dimension#isInMeasureDimension()
    */
   public boolean isInMeasureDimension() throws MetadataException
   {
      return this.level.isInMeasureDimension();
   }
   
   public Dimension getOwningDimension() throws MetadataException
   {
      return level.getOwningDimension();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.BasicDimension#getCubeName()
    */
   public String getCubeName() throws MetadataException
   {
      // The cube name is taken from the hierarchy, not from the level.
      return hierarchy.getCubeName();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Dimension#getUniqueName()
    */
   public String getUniqueName() throws MetadataException
   {
      return this.level.getUniqueName();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Dimension#getUniqueNameWithHierarchyAllMember()
    */
   public String getUniqueNameWithHierarchyAllMember() throws MetadataException
   {
      return this.level.getUniqueNameWithHierarchyAllMember();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.DataItem#getLabel()
    */
   public String getLabel()
   {
      return this.level.getLabel();
   }


   public String toString()
   {
      return getLabel();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getIdentityString()
    */
   public String getIdentityString()
   {
      // Fills a three-argument message format with the type name, the level label and a dash.
      return IQMetadataResourceBundle.getMessageString("IdentityStringThreeArgs.fmt.txt",
            new String[]
            {"QualifiedLevel",
                  getLabel(), "-"});
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Level#getDescription()
    */
   public String getDescription()
   {
      return this.level.getDescription();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getExpressionType()
    */
   public int getExpressionType()
   {
      return this.level.getExpressionType();
   }


   public boolean isUsableInQuery()
   {
      // The object is usable only when no reasons are found, and the list is rebuilt on each call.
      List reasons = getReasonsUnusable();
      return (reasons.size() == 0);
   }


   public List getReasonsUnusable()
   {
      // Hierarchy reasons come first and level reasons second; a missing part adds a reason of its
      // own in its place.
      List reasons = new ArrayList();

      if (this.hierarchy != null)
      {

         reasons.addAll(this.hierarchy.getReasonsUnusable());
      }
      else
      {
         reasons.add(new Reason(this, 2, 52,
               "QualifiedLevelImpl.NoHierarchyDefinedForQualifiedLevel.fmt.txt",
               new String[]
               {getIdentityString()}));
      }

      if (this.level != null)
      {

         reasons.addAll(this.level.getReasonsUnusable());
      }
      else
      {
         reasons.add(new Reason(this, 2, 53,
               "QualifiedLevelImpl.NoLevelDefinedForQualifiedLevel.fmt.txt",
               new String[]
               {getIdentityString()}));

      }

      return reasons;
   }


   public Object clone() throws CloneNotSupportedException
   {
      // The clone shares the hierarchy and level with the original, so it is equal to it, but it
      // starts with no listeners.
      QualifiedLevelImpl clone = new QualifiedLevelImpl(this.hierarchy, this.level);
      return clone;
   }


   public boolean equals(Object obj)
   {
      boolean equal = false;

      if (obj instanceof QualifiedLevelImpl)
      {
         QualifiedLevelImpl o = (QualifiedLevelImpl) obj;
         // Equality needs both the hierarchy and the level to be equal; hashCode is built from both.
         if ((o.hierarchy.equals(this.hierarchy)) && (o.level.equals(this.level)))
         {
            equal = true;

         }

      }

      return equal;
   }


   public int hashCode()
   {
      // Mixes both hashes consistently with equals; for example, a hierarchy hash of 3 and a level
      // hash of 4 give 31*3+4 = 97.
      return 31 * this.hierarchy.hashCode() + this.level.hashCode();
   }


   public void addListener(PropertyChangeListener listener)
   {
      Utils.addListener(listeners, listener);
   }


   public void removeListener(PropertyChangeListener listener)
   {
      Utils.removeListener(listeners, listener);
   }


   public List getListeners()
   {
      // Returns a copy, so callers cannot alter the registered list.
      return new ArrayList(listeners);
   }


   public void propertyChange(PropertyChangeEvent evt)
   {

      // Any incoming change is passed on as a definition-changed event with this object as its
      // source and null old and new values.
      Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null, null);
   }

}
