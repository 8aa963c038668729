package com.ralnoro.iquery.metadata.physical.inmemory;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.physical.Database;
import com.ralnoro.iquery.metadata.physical.SASLibrary;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * An in-memory table that records its owning library and its columns, so it can be written to XML
 * and read back.
 */
public class InMemoryTable
  extends InMemoryResourceImpl
  implements Table
{
  private Database _owningDatabase=null;
  /**
   * Both constructors start this as an empty list; setColumns can replace it with the caller's
   * list, which is stored as is.
   */
  private List _columns=null;

  public static final String ELEMENT_WRITE="InMemoryTable";
  /**
   * Attribute that stores the owning library's reference id; read() uses it to find the library in
   * the guide map.
   */
  public static final String ATTR_SASLIBRARY_PRID="libraryID";


  //----------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------
  /**
   * Constructs an empty InMemoryTable
   */
  public InMemoryTable()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    // The no-argument constructor leaves the owning database null until read() finds it.
    super();
    _columns = new ArrayList();
  }

  /**
   * Creates an InMemoryTable
   * @param name  Name of this table.
   * @param database  Database that owns this table.
   */
  public InMemoryTable(String name,
              Database database)
      throws com.ralnoro.iquery.metadata.MetadataException
  {
    setLabel(name);
    _owningDatabase=database;
    _columns = new ArrayList();
  }


  //----------------------------------------------------------------
  // Public setters
  //----------------------------------------------------------------
  public void setColumns(List columns)
    throws MetadataException {
    this._columns=columns;
  }


  //----------------------------------------------------------------
  // Methods used for writing this resource and all its property to
  // XML Elements
  //----------------------------------------------------------------
  @Override
  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }

  @Override
  public boolean isUnresolved() {
    return false;
  }


  //----------------------------------------------------------------
  // InMemoryResource implementations
  //----------------------------------------------------------------
  /**
   * Writes the short representation of this table as element
   * @param parent The parent of the element to be written
   * @param refList The list used to compute the reference ids
   * @return The created element.
   */
  @Override
  public Element writeExternalReference(Element parent,
      BusinessModelResourceList refList)
      throws com.ralnoro.iquery.metadata.MetadataException
  {
    Element elem=DOMUtil.newSubelement(parent, ELEMENT_WRITE);
    // Reference ids use "XR" plus the index in refList; read() later looks up the library id
    // through the guide map using the same form.
    DOMUtil.setAttr(elem, "prid", "XR"+refList.indexOf(this));
    DOMUtil.setAttr(elem, ATTR_SASLIBRARY_PRID,
        "XR"+refList.indexOf(_owningDatabase));
    DOMUtil.setAttr(elem, "label", getLabel());
    DOMUtil.setAttr(elem, "desc", getDescription());
    return elem;
  }

  /**
   * Read properties specific to this resource from this Element. This does
   * not include reading resource properties that have their own resource
   * element, such as datatables, e.g.  this would read the non-container
   * attributes from a resource.
   */
  @Override
  public void read(Element resourceElem, Map guideMap)
      throws com.ralnoro.iquery.metadata.MetadataException
  {
    super.read(resourceElem, guideMap);
    // This must match the id written by writeExternalReference.
    String libID = DOMUtil.getAttr(resourceElem, ATTR_SASLIBRARY_PRID);
    // When the attribute is missing, an error is logged and the method returns, leaving the owning
    // database unchanged.
    if (libID == null) {
      Logger.error(IQMetadataResourceBundle.getStringResource("UnknownError.txt"),
                   this.getClass());
      return;
    }
    // The guide map must hold a SASLibrary under this id; an id with no entry sets the owning
    // database to null. The table joins the library's tables, so a library read back lists it.
    SASLibrary lib = (SASLibrary)guideMap.get(libID);
    _owningDatabase = lib;
    if (lib != null && !lib.getTables().contains(this)) {
      lib.getTables().add(this);
    }
  }


  //----------------------------------------------------------------
  // Table implementations
  //----------------------------------------------------------------
  /**
   * Returns the library associated with this table.
   * @return A resolved handle to the physical library.
   */
  @Override
  public Database getOwningDatabase()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    return _owningDatabase;
  }

  /**
   * Returns the columns associated with this table.
   * @return List of Column objects.
   */
  @Override
  public List getColumns()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    // Returns the stored list itself, so changes made by the caller affect the table.
    return _columns;
  }

  /**
   * Returns the table name as used in SAS code.
   * @return The table name. 
   */
  @Override
  public String getSasName()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    // The SAS name is always the label.
    return getLabel();
  }

  /**
   * Returns the table name as used in DBMS code.
   * @return The table name, null if not the same as getSasTableName.
   */
  @Override
  public String getDbmsName()
    throws com.ralnoro.iquery.metadata.MetadataException
  {
    // Always null, which here means the DBMS name is the same as the SAS name.
    return null;
  }
}
