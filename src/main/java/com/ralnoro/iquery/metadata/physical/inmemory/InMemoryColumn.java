/*
 * Models one physical table column in memory, with its DBMS name, type and length, its SAS name,
 * type, length and format, and an expression type. writeUse adds the column to the shared
 * repository list and emits a short use element. writeExternalReference then writes the full
 * InMemoryColumn element, keyed by the column's and its table's positions in that list. read
 * rebuilds the column from such an element through a map from prid strings to objects already
 * read, and links it back into its owning table.
 */
package com.ralnoro.iquery.metadata.physical.inmemory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * InMemoryColumn is an implementation of a Column in the
 * Metadata model that resides in memory 
 *
 */
public class InMemoryColumn extends InMemoryResourceImpl implements Column
{
    /**
     * Set by read from the tableId lookup or by setOwningTable; stays null when the lookup finds
     * nothing.
     */
    private Table _owningTable = null;

    /**
     * Backs getDbmsName and setDbmsName, and is written as the dbmsName attribute.
     */
    private String _dbmsString = null;
    /**
     * Like the other int fields, stays 0 until a setter or read assigns it, and that 0 is written
     * out as it stands.
     */
    private int _dbmsType = 0;
    private int _dbmsLength = 0;

    private String _sasName = null;
    private String _sasType = null;
    private int _sasLength = 0;
    private String _sasFormat = null;

    private int _expressionType = 0;

    public InMemoryColumn() throws MetadataException
    {
    }

    public Object clone() throws CloneNotSupportedException
    {
        return this;
    }
    
    // InMemoryResourceImpl implementation
    protected String getWriteElementName()
    {
        return ELEMENT_WRITE;
    }

    public boolean isUnresolved()
    {
        return false;
    }

    /**
     * Writes the full column element. Both ids come from indexOf, so the column and its owning
     * table must already be in repositoryObjects, normally put there by writeUse. For example, a
     * column at index 4 whose table is at index 1 gets prid XR4 and tableId XR1, the same strings
     * that read later looks up in its map.
     */
    public Element writeExternalReference(Element sectionElement, BusinessModelResourceList repositoryObjects) throws MetadataException
    {
        Element columnElement = DOMUtil.newSubelement(sectionElement, ELEMENT_WRITE);

        DOMUtil.setAttr(columnElement, ATTR_PRID, PHYSICAL_RESOURCE_ID_PREFIX + repositoryObjects.indexOf(this));
        DOMUtil.setAttr(columnElement, ATTR_TABLE_ID, PHYSICAL_RESOURCE_ID_PREFIX + repositoryObjects.indexOf(getOwningTable()));
        DOMUtil.setAttr(columnElement, ATTR_LABEL, getLabel());
        DOMUtil.setAttr(columnElement, ATTR_DESCRIPTION, getDescription());
        DOMUtil.setAttr(columnElement, ATTR_DBMS_NAME, getDbmsName());
        DOMUtil.setIntAttr(columnElement, ATTR_DBMS_TYPE, getDbmsType());
        DOMUtil.setIntAttr(columnElement, ATTR_DBMS_LENGTH, getDbmsLength());
        DOMUtil.setAttr(columnElement, ATTR_SAS_NAME, getSasName());
        DOMUtil.setAttr(columnElement, ATTR_SAS_TYPE, getSasType());
        DOMUtil.setIntAttr(columnElement, ATTR_SAS_LENGTH, getSasLength());
        DOMUtil.setAttr(columnElement, ATTR_SAS_FORMAT, getSasFormat());
        DOMUtil.setIntAttr(columnElement, ATTR_EXPRESSION_TYPE, getExpressionType());

        return columnElement;
    }

    /**
     * readExternalReference calls this on a new instance when its map lookup for the prid misses;
     * it fills every attribute written by writeExternalReference.
     */
    public void read(Element e, Map map) throws MetadataException
    {
        // Look the owning table up before super.read registers this column's prid. The table
        // element must have been read earlier, or this gets null. The cast needs the mapped object
        // to be an InMemoryTable. The column joins the table's columns, so a table read back
        // lists it.
        _owningTable = (InMemoryTable) map.get(DOMUtil.getAttr(e, ATTR_TABLE_ID));
        if (_owningTable != null && !_owningTable.getColumns().contains(this))
            _owningTable.getColumns().add(this);

        super.read(e, map);

        // These attributes are read after super.read has set the label and description and stored
        // this column in the map under its prid.
        _dbmsString = DOMUtil.getAttr(e, ATTR_DBMS_NAME);
        _dbmsType = DOMUtil.getIntAttr(e, ATTR_DBMS_TYPE);
        _dbmsLength = DOMUtil.getIntAttr(e, ATTR_DBMS_LENGTH);

        _sasName = DOMUtil.getAttr(e, ATTR_SAS_NAME);
        _sasType = DOMUtil.getAttr(e, ATTR_SAS_TYPE);
        _sasLength = DOMUtil.getIntAttr(e, ATTR_SAS_LENGTH);
        _sasFormat = DOMUtil.getAttr(e, ATTR_SAS_FORMAT);

        _expressionType = DOMUtil.getIntAttr(e, ATTR_EXPRESSION_TYPE);
    }

    /**
     * Uses the ReposObjUse tag rather than the base class's InMemoryResourceUse tag. The index
     * returned by repositoryObjects.add becomes the prid, XR plus that number, which
     * writeExternalReference finds again with indexOf.
     */
    public Element writeUse(Element sectionElement, BusinessModelResourceList repositoryObjects)
            throws MetadataException
    {
        Element useElement = DOMUtil.newSubelement(sectionElement, ELEMENT_REPOS_OBJECT_USE);

        int uid = repositoryObjects.add(this);
        DOMUtil.setAttr(useElement, ATTR_PRID, PHYSICAL_RESOURCE_ID_PREFIX + uid);

        return useElement;
    }

    // Column implementation
    public Table getOwningTable() throws MetadataException
    {
        return _owningTable;
    }

    public String getDbmsName() throws MetadataException
    {
        return _dbmsString;
    }

    public int getDbmsType() throws MetadataException
    {
        return _dbmsType;
    }

    public int getDbmsLength() throws MetadataException
    {
        return _dbmsLength;
    }

    public String getSasName() throws MetadataException
    {
        return _sasName;
    }

    public String getSasType() throws MetadataException
    {
        return _sasType;
    }

    public int getSasLength() throws MetadataException
    {
        return _sasLength;
    }

    public String getSasFormat() throws MetadataException
    {
        return _sasFormat;
    }

    public int getExpressionType()
    {
        return _expressionType;
    }
    

 // Column setters

    public void setOwningTable(Table owningTable) throws MetadataException
    {
        // Only stores the reference; unlike read, it does not add this column to the table's
        // column list.
        _owningTable = owningTable;
    }

    public void setDbmsName(String name) throws MetadataException
    {
        _dbmsString = name;
    }

    public void setDbmsType(int type) throws MetadataException
    {
        _dbmsType = type;
    }

    public void setDbmsLength(int length) throws MetadataException
    {
        _dbmsLength = length;
    }

    public void setSasName(String name) throws MetadataException
    {
        _sasName = name;
    }

    public void setSasType(String type) throws MetadataException
    {
        _sasType = type;
    }

    public void setSasLength(int length) throws MetadataException
    {
        _sasLength = length;
    }

    public void setSasFormat(String format) throws MetadataException
    {
        _sasFormat = format;
    }

    public void setExpressionType(int type) throws MetadataException
    {
        _expressionType = type;
    }

    /**
     * A column holds no nested resources, so every call returns a new empty list whatever type and
     * options are asked for.
     */
    public List getResources(Class resourceType, int options) {
        return new ArrayList();
    }

    public void replaceResource(BusinessModelResource replaceThis, BusinessModelResource withThis, BusinessModel containingModel) throws MetadataException {
        
    }

    /**
     * The base class maps this tag name to InMemoryColumn, which lets readExternalReference create
     * a column from an element with this tag.
     */
    public static final String ELEMENT_WRITE = "InMemoryColumn";
    public static final String ATTR_PRID = "prid";
    public static final String ATTR_TABLE_ID = "tableId";
    public static final String ATTR_DBMS_NAME = "dbmsName";
    public static final String ATTR_DBMS_TYPE = "dbmsType";
    public static final String ATTR_DBMS_LENGTH = "dbmsLength";
    public static final String ATTR_SAS_TYPE = "sasType";
    public static final String ATTR_SAS_NAME = "sasName";
    public static final String ATTR_SAS_LENGTH = "sasLength";
    public static final String ATTR_SAS_FORMAT = "sasFormat";
    public static final String ATTR_EXPRESSION_TYPE = "expressionType";
    /**
     * Same XR prefix as the base class's resource ids, so ids written here and by the base class
     * share one key form in the read map.
     */
    public static final String PHYSICAL_RESOURCE_ID_PREFIX = "XR";
    public static final String ELEMENT_REPOS_OBJECT_USE = "ReposObjUse";
}
