/*
 * Binds a physical column to the data-source table it is read through, so the same column used
 * through two tables gives two unequal resources. Column properties such as names, lengths,
 * formats, label and expression type are forwarded to the wrapped column, while the owning table
 * is the data source itself. In XML it is written as a QualifiedColumn element that carries the
 * data source id, its own cross-reference id and a nested use of the column. The static read
 * resolves those ids and reuses the table's existing qualified column when there is one. Listeners
 * are kept in a private list and receive a definition-changed event whenever propertyChange is
 * called.
 */
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class QualifiedColumnImpl implements QualifiedColumn
{
   public final static String ELEMENT_QUALIFIED_COLUMN = "QualifiedColumn";

   public final static String ELEMENT_QUALIFIED_COLUMN_USE = "QualifiedColumnUse";

   /**
    * Both fields are set once by the constructor and never reassigned, which keeps equals and
    * hashCode stable while the object sits in hash-based collections.
    */
   private DataSourceTable tableDataSource;
   private Column column;
   /**
    * Listeners notified by propertyChange; getListeners hands out only copies of this list.
    */
   private List listeners;

   /**
    * XML attribute naming the data source table by its ID.
    */
   final static private String ATTR_DATASOURCE = "dsid";


   public QualifiedColumnImpl(DataSourceTable tableDataSource, Column column)
   {
      this.listeners = new ArrayList();

      if (tableDataSource == null)
      {
         String errMsg = IQMetadataResourceBundle.getStringResource("QualifiedColumnImpl.NullTable.txt");
         throw new IllegalArgumentException(errMsg);
      }

      if (column == null)
      {
         String errMsg = IQMetadataResourceBundle.getStringResource("QualifiedColumnImpl.NullColumn.txt");
         throw new IllegalArgumentException(errMsg);
      }

      // A qualified column cannot wrap another qualified column, so the wrapped column is always a
      // plain column and qualification is one level deep.
      if (column instanceof QualifiedColumnImpl)
      {
         String errMsg = IQMetadataResourceBundle.getStringResource("QualifiedColumnImpl.InvalidColumnType.txt");
         throw new IllegalArgumentException(errMsg);
      }

      this.tableDataSource = tableDataSource;
      this.column = column;
   }


   public Object clone() throws CloneNotSupportedException
   {
      // The copy shares the same table and column objects, so it is equal to the original, but it
      // starts with no listeners.
      QualifiedColumnImpl clone = new QualifiedColumnImpl(tableDataSource, column);

      return clone;
   }


   public Element writeExternalReference(Element parent, BusinessModelResourceList uniqueResources) throws MetadataException
   {
      // Always throws a RuntimeException, so callers must reference a qualified column through
      // writeUse.
      throw new RuntimeException("code bug:  this method should never get called ...");
   }


   public boolean isUnresolved()
   {
      // Never unresolved, because the constructor requires both the table and the column.
      return false;
   }


   public static QualifiedColumnImpl read(Element e, Map xrIdToObjMap, BusinessModelImpl model) throws MetadataException
   {
      String id = DOMUtil.getAttr(e, ATTR_DATASOURCE);
      // The id taken from the dsid attribute must name a DataSourceTableImpl, or the casts below
      // fail with a ClassCastException.
      DataSourceTable tableDS = (DataSourceTable) model.getDataSourceByID(id);

      // The id variable is reused here for this object's own cross-reference id.
      id = DOMUtil.getAttr(e, "prid");

      List list = DOMUtil.getKidElements(e);
      // Only the first child element is read, and it must be a Column use, matching what write
      // produces through column.writeUse.
      Element prUseEl = (Element) list.get(0);
      Column p = (Column) model.readBusinessModelResourceUse(prUseEl, xrIdToObjMap);

      // Reuses the qualified column the table already holds for this column, so reading creates no
      // duplicate; otherwise the table creates a new one.
      QualifiedColumnImpl qp = ((DataSourceTableImpl) tableDS).getQualifiedColumn(p);
      if (qp == null)
      {
         qp = ((DataSourceTableImpl) tableDS).newQualifiedColumn(p);
      }

      // Registers the result under its prid, so later QualifiedColumnUse elements carrying the
      // same XR id resolve to this instance.
      xrIdToObjMap.put(id, qp);

      return qp;
   }


   public Element write(Element parent, BusinessModelResourceList uniqueResources) throws MetadataException
   {
      Element e;

      e = DOMUtil.newSubelement(parent, ELEMENT_QUALIFIED_COLUMN);
      // Attributes and the single child are written in the layout read expects: dsid, prid, then
      // the column use as the first child element.
      DOMUtil.setAttr(e, ATTR_DATASOURCE, tableDataSource.getID());

      // indexOf looks up this object's slot without adding it, so the id matches the one writeUse
      // got from add; for example, an object at index 3 is written as XR3 here and in every use.
      String xrID = "XR" + uniqueResources.indexOf(this);
      DOMUtil.setAttr(e, "prid", xrID);

      column.writeUse(e, uniqueResources);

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
      Element e = DOMUtil.newSubelement(parent, ELEMENT_QUALIFIED_COLUMN_USE);

      // add returns the index of this object in the shared list, and that index becomes the
      // numeric part of the XR id.
      int uid = uniqueResources.add(this);
      String xrId = "XR" + uid;
      DOMUtil.setAttr(e, "prid", xrId);

      return e;
   }


   /**
    * Equality is by table and column; hashCode is derived from the same two fields.
    */
   public boolean equals(Object obj)
   {
      boolean equal = false;
      if (obj instanceof QualifiedColumnImpl)
      {
         QualifiedColumnImpl o = (QualifiedColumnImpl) obj;
         // Compares the tables first and then the columns, each with its own equals; a null or
         // foreign argument fails the instanceof test and gives false.
         if ((o.tableDataSource.equals(tableDataSource)) && (o.column.equals(column)))
         {
            equal = true;

         }

      }

      return equal;
   }


   public int hashCode()
   {
      // Combines both hashes consistently with equals; for example, a table hash of 2 and a column
      // hash of 5 give 31*2+5 = 67.
      return 31 * tableDataSource.hashCode() + column.hashCode();
   }


   /**
    * Get a constant that represents this column's expression type.
    */
   public int getExpressionType()
   {
      return column.getExpressionType();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.QualifiedColumn#getDataSource()
    */
   public DataSourceTable getDataSource() throws MetadataException
   {
      return tableDataSource;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.QualifiedColumn#getOwningTable()
    */
   public Table getOwningTable() throws MetadataException
   {
      // Returns the data source table rather than asking the column, so the owning table and the
      // data source are the same object.
      return tableDataSource;
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Column#getDbmsName()
    */
   public String getDbmsName() throws MetadataException
   {
      return column.getDbmsName();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Column#getDbmsLength()
    */
   public int getDbmsLength() throws MetadataException
   {
      return column.getDbmsLength();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Column#getSasName()
    */
   public String getSasName() throws MetadataException
   {
      return column.getSasName();
   }


   public String getSasType() throws MetadataException
   {
      return column.getSasType();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Column#getSasLength()
    */
   public int getSasLength() throws MetadataException
   {
      return column.getSasLength();
   }


   /* (non-Javadoc)
    * @see com.ralnoro.iquery.metadata.physical.Column#getSasFormat()
    */
   public String getSasFormat() throws MetadataException
   {
      return column.getSasFormat();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.QualifiedColumn#getDescription()
    */
   public String getDescription()
   {
      return column.getDescription();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.QualifiedColumn#getLabel()
    */
   public String getLabel()
   {
      return column.getLabel();
   }


   public String toString()
   {
      // Shows the wrapped column's label, the same text used in the identity string.
      return getLabel();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getIdentityString()
    */
   public String getIdentityString()
   {
      // Fills a three-argument message format with the type name, the column label and a dash.
      return IQMetadataResourceBundle.getMessageString("IdentityStringThreeArgs.fmt.txt",
            new String[]
            {"QualifiedColumn",
                  getLabel(), "-"});
   }




   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getResources(java.lang.Class,int)
    */
   public List getResources(Class resourceClass, int flags)
   {
      // Always returns a new empty list, whatever class or flags are requested.
      return new ArrayList();
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer#replaceResource(com.ralnoro.iquery.metadata.business.BusinessModelResource,
    *      com.ralnoro.iquery.metadata.business.BusinessModelResource,
    *      com.ralnoro.iquery.metadata.business.BusinessModel)
    */
   public void replaceResource(BusinessModelResource originalResource, BusinessModelResource replacementResource, BusinessModel model)
         throws MetadataException
   {
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#isUsableInQuery()
    */
   public boolean isUsableInQuery()
   {
      // The object is usable exactly when no reasons are found, and every call rebuilds the full
      // list.
      List reasons = getReasonsUnusable();
      return (reasons.size() == 0);
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getReasonsUnusable()
    */
   public List getReasonsUnusable()
   {
      // Table reasons are gathered first and column reasons second; a missing part adds a reason
      // of its own in its place.
      List reasons = new ArrayList();

      if (tableDataSource != null)
      {

         reasons.addAll(tableDataSource.getReasonsUnusable());
      }
      else
      {
         reasons.add(new Reason(this, 2, 50,
               "QualifiedColumnImpl.NoTableDataSourceDefinedForQualifiedColumn.fmt.txt",
               new String[]
               {getIdentityString()}));
      }

      if (column != null)
      {

         reasons.addAll(column.getReasonsUnusable());
      }
      else
      {
         reasons.add(new Reason(this, 2, 51,
               "QualifiedColumnImpl.NoColumnDefinedForQualifiedColumn.fmt.txt",
               new String[]
               {getIdentityString()}));

      }

      return reasons;
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#addListener(java.beans.PropertyChangeListener)
    */
   public void addListener(PropertyChangeListener listener)
   {
      // Utils manages the list, and getListeners returns copies, so callers cannot change it
      // directly.
      Utils.addListener(listeners, listener);
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#removeListener(java.beans.PropertyChangeListener)
    */
   public void removeListener(PropertyChangeListener listener)
   {
      Utils.removeListener(listeners, listener);
   }


   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.iquery.metadata.business.BusinessModelResource#getListeners()
    */
   public List getListeners()
   {
      return new ArrayList(listeners);
   }


   /*
    * (non-Javadoc)
    * 
    * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
   public void propertyChange(PropertyChangeEvent evt)
   {

      // Whatever the incoming event, listeners receive a definition-changed event with this object
      // as its source and null old and new values.
      Utils.fireChangeEvent(listeners, this, BusinessModelResourceReferencer.EVENT_OBJECT_DEFINITION_CHANGED, null, null);
   }


   Column getColumn()
   {
      // Package-level access to the wrapped column itself, rather than to the values forwarded by
      // the public getters.
      return column;
   }
}
